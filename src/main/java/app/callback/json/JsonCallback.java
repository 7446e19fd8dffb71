/*
 * The presenter uses onData to deliver the theme's OSS URL, its template parameters and whether to
 * load text. Each save outcome carries a message, and onSaveFailed also carries a code.
 */
package app.callback.json;

import com.alibaba.fastjson.JSONObject;

/**
 * View of the template presenter: a loaded theme with its template data, and the stages and
 * outcome of saving a template.
 */
public interface JsonCallback {

    void onData(String ossUrl, JSONObject params, boolean loadText);

    void onSavedAndExit(String msg);

    void onModified(String msg);

    void onSaved(String msg);

    void onSaveFailed(int code, String data);
}

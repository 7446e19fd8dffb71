/*
 * Dispatches a web page's open request by its page name. It returns early when the response is
 * null or the name is null or empty, and names that are not listed pass through the switch with no
 * effect.
 */
package app.hybrid2;

import android.text.TextUtils;

import cn.lanlavo.international.hybrid.m.PromoteParamsModel;
import cn.lanlavo.international.modules.base.BaseActivity;

import com.lanlavo.miao.lib_hybrid.m.OpenWebPageResponseModel;

public class HybridPageRouter {

    public static void route(BaseActivity activity, OpenWebPageResponseModel responseModel) {
        if (responseModel == null){
            return;
        }
        String page = responseModel.getPage();
        // A switch on a null String throws NullPointerException, so this check has to stay ahead
        // of the switch.
        if (TextUtils.isEmpty(page)){
            return;
        }
        switch (page) {
            case "studyBookDetail":
                break;
            case "paperFolderDetail":
                break;
            case "print-preview":
                break;
            case "study-upgrade":
                PromoteParamsModel promoteParam = responseModel.getParamsModel(PromoteParamsModel.class);
                break;
        }
    }
}

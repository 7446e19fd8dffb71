/*
 * View contract for a screen that edits one study item: it supplies the item, its group id, image
 * path, ids, remark, text and language code, and receives toasts, the class list and success.
 */
package app.preview;

import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

import app.view.LoadingView;

import java.util.ArrayList;

public interface StudyContentView extends LoadingView {

    StudyContentModel getContentModel();

    int getGroupId();

    String getProcessedImagePath();

    String getIds();

    String getRemark();

    String getContent();

    String getLanguageCode();

    void showToast(int resId);

    void showToast(String message);

    void onSuccess();

    void showClasses(ArrayList<ClassModel> classes);

    void returnSelectedClass();

    /**
     * Lets the presenter check for a connection before each server call.
     */
    boolean isNetworkAvailable();

    boolean isOcrContent();
}

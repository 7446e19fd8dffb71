package app.preview;

import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

import app.view.LoadingView;

import java.util.ArrayList;

/**
 * View contract for screens that create or edit a study content entry, extending LoadingView for
 * progress display.
 */
public interface StudyContentView extends LoadingView {

    StudyContentModel getContentModel();

    int getGroupId();

    String getSource();

    String getIds();

    String getSubject();

    String getContent();

    String getDescription();

    void showToast(int resId);

    void showToast(String string);

    void onSuccess();

    void showClasses(ArrayList<ClassModel> classModel);

    void hideContent();

    /**
     * Lets the presenter check for a connection before each server call.
     */
    boolean isNetworkAvailable();

    boolean isEditable();
}

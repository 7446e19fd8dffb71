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

    String getTitle();

    String getSubject();

    String getContent();

    String getDescription();

    void showToast(int resId);

    void showToast(String string);

    void onSuccess();

    void showClasses(ArrayList<ClassModel> classModel);

    void hideContent();

    /**
     * Lets callers tell whether the content has already been saved before acting on it.
     */
    boolean isSaved();

    boolean isEditable();
}

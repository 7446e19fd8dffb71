/*
 * Offers string formatting, an inactivity check, progress show and hide, and the two outcomes of
 * loading papers: the list of GetLabelPapersResponse entries or an error message.
 */
package app.labeleditor.view;

import java.util.ArrayList;

import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;

/**
 * The label paper list as its presenter sees it: the papers the device prints on, or the error.
 */
public interface LabelPapersView {
    String getViewString(int id, Object... formatArgs);

    boolean isActivityInactivation();

    void progressShow();

    void progressHide();

    void showLabelPapers(ArrayList<GetLabelPapersResponse> data);

    void showPapersError(String message);
}

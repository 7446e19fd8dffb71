/*
 * Offers resource string formatting, an availability check, and the two outcomes of loading frame
 * groups: the list of groups or an error text.
 */
package app.labeleditor.view;

import java.util.List;

import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;

/**
 * The label editor's frame panel as its presenter sees it: the frame group tabs or their error.
 */
public interface FrameGroupTabView {
    String getViewString(int resId, Object... formatArgs);

    boolean isAvailable();

    void showFrameGroups(List<FrameGroupTabResponse.FrameGroupData> data);

    void showFrameGroupError(String content);
}

/*
 * Handles frame adapter events for a FrameListView. Page loads go to the view's presenter, except
 * the recently used group, which is rebuilt from HistoryStore through a posted task. A selection
 * is written to history, the adapter's local list is refreshed from the returned history, and the
 * frame's image goes to the view's select callback.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.text.TextUtils;

import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupListResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.FrameAdapter;
import cn.lanlavo.international.utils.JsonUtils;

import app.history.HistoryStore;

import java.util.ArrayList;
import java.util.List;

class FrameListCallback implements FrameAdapter.FrameSelectListener {
    final FrameListView listView;

    FrameListCallback(final FrameListView listView) {
        this.listView = listView;
    }

    /**
     * Static bridge so FrameFetchRunnable can reach the private parser.
     */
    static List<FrameGroupListResponse.FrameListData> parseFrames(final FrameListCallback listCallback, final List<String> values) {
        return listCallback.parseFrameList(values);
    }

    @Override
    public void loadFrames(final long id, final FrameAdapter.FrameDataCallback callback) {
        // The "recently used" group is read from local history instead of the presenter.
        if (id == 999999999L) {
            // For this id the given callback is never invoked; the data arrives through
            // setLocalFrames instead.
            refreshFrames();
            return;
        }
        FrameListView.getPresenter(listView).loadFrameGroupList(id, callback);
    }

    private void refreshFrames() {
        listView.post(new FrameFetchRunnable(this));
    }

    @Override
    public void onFrameSelected(FrameGroupListResponse.FrameListData data) {
        if (data == null) {
            return;
        }
        // addUsedFrame returns the updated history, which is parsed and shown at once so the
        // recently used page reflects this pick.
        final List<String> frames = HistoryStore.addUsedFrame(JsonUtils.toJson(data));
        FrameListView.getFrameAdapter(listView).setLocalFrames(parseFrameList(frames));
        if (null == FrameListView.getSelectCallback(listView)) {
            return;
        }
        FrameListView.getSelectCallback(listView).onFrameSelected(data.getImg());
    }

    /**
     * Skips empty strings and entries JsonUtils cannot parse, and null input gives an empty list.
     * For example, three stored strings, one empty and one unparseable, yield a one-element list.
     */
    private List<FrameGroupListResponse.FrameListData> parseFrameList(final List<String> values) {
        List<FrameGroupListResponse.FrameListData> userIcons = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                final FrameGroupListResponse.FrameListData darr = JsonUtils.fromJson(value, FrameGroupListResponse.FrameListData.class);
                if (darr == null) {
                    continue;
                }
                userIcons.add(darr);
            }
        }
        return userIcons;
    }
}

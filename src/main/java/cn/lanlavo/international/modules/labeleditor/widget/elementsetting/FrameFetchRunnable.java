/*
 * Posted task that reloads the recently used frames from HistoryStore. It parses them through the
 * owning FrameListCallback and pushes the result into the frame adapter, and it does nothing if
 * the view's context is gone.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import app.history.HistoryStore;

import java.util.List;

class FrameFetchRunnable implements Runnable {
    final FrameListCallback listCallback;

    FrameFetchRunnable(final FrameListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void run() {
        if (listCallback.listView.isActivityInactivation()) {
            return;
        }
        final List<String> frames = HistoryStore.getUsedFrames();
        FrameListView.getFrameAdapter(listCallback.listView).setLocalFrames(FrameListCallback.parseFrames(listCallback, frames));
    }
}

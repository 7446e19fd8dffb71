package mainview;

import cn.lanlavo.international.modules.main.m.GetNoticeResult;

/**
 * A screen that shows the server's notices: one with an image, or a text-only one.
 */
public interface MainViewSwitcher {

    /**
     * A notice with an image (or without text) to show.
     */
    void onNoticeLoaded(GetNoticeResult notice);

    /**
     * A text-only notice to show.
     */
    void onNoticeRefreshed(GetNoticeResult notice);
}

/*
 * Receives the wheel when turning starts and when it comes to rest.
 */
package wheellistener;

import cn.lanlavo.international.widget.wheel.WheelView;

/**
 * Told when the user starts turning a wheel and when it has come to rest.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

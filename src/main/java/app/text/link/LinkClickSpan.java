/*
 * Base span that keeps a pressed flag for drawing. After a click, it clears LinkTouchMethod's
 * shared pressing flag half a second later.
 */
package app.text.link;

import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan内的点击效果整理
 */
public abstract class LinkClickSpan extends ClickableSpan {
    //是否按下
    public boolean pressed = false;

    @Override
    public void onClick(final View widget) {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread.
        Handler handler = new Handler();
        //点击0.5秒后清除按下标记
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkTouchMethod.pressing = false;
            }
        }, 500);
    }

    /**
     * 0.5秒后清除按下标记
     */
    public void clearPressFlag(View widget) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkTouchMethod.pressing = false;
            }
        }, 500);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}

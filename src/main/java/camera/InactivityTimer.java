/*
 * Closes its activity after five minutes with no call to onActivity. Each call removes the pending
 * finish task from a main-looper handler and posts it again, so only the latest deadline counts.
 * start only begins the first countdown.
 */
package camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面长时间无操作（5 分钟）时自动关闭；每次有操作调用 onActivity() 重新计时
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // Skips finish when the activity is already closing by the time the timer fires.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }
}

/*
 * Timed progress bar, out of a maximum of 1000, that a java.util.Timer advances every 50 ms on a
 * background thread. When the host is PictureProcessingActivity, reaching exactly 400 slows the
 * step to 1 and starts the activity's bitmap processing on the UI thread. Reaching the maximum
 * stops the timer and calls the activity's scheduleActivityResult. The timer is also cancelled
 * when the view is destroyed.
 */
package app.preview;

import android.widget.ProgressBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.v.PictureProcessingActivity;
import cn.lanlavo.international.utils.LogUtils;

import mvp.base.BasePresenter;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressFragment extends MvpFragment {


    private ProgressBar progressBar;
    private int progress = 0;

    /**
     * Points added on each tick. findViewById resets it to 10, so setStep only takes effect after
     * the view is built.
     */
    private int step = 10;

    private boolean stopped = false;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setStep(int step) {
        this.step = step;
    }

    TimerTask task;
    Timer timer = new Timer();

    @Override
    protected int initLayout() {
        return R.layout.fragment_progressbar;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        progressBar = findViewById(R.id.pb_loading);
        progressBar.setMax(1000);
        step = 10;
        stopped = false;
        // With the default step of 10 the bar reaches 400 after 40 ticks, about 2 seconds. At step
        // 1 the remaining 599 points take about 30 seconds more.
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped once the host is inactive, but the timer keeps running until
                // it is cancelled.
                if (isActivityInactivation()) {
                    return;
                }
                LogUtils.e("progress :" + progress);
                progress += step;
                progressBar.setProgress(progress);
                if (getActivity() instanceof PictureProcessingActivity) {
                    final PictureProcessingActivity activity = (PictureProcessingActivity) getActivity();
                    if (progress == 400) {
                        step = 1;
                        progress += 1;
                        // This tick runs on the timer thread, so the processing call is posted to
                        // the UI thread and the host is checked again there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityInactivation()) {

                                } else {
                                    activity.runBitmapProcessing();
                                }
                            }
                        });
                    } else {
                        if (progress >= progressBar.getMax()) {
                            //停止计时器
                            timer.cancel();
                            task.cancel();
                            // Nulling the fields makes onDestroyView skip cancelling them a second
                            // time.
                            timer = null;
                            task = null;
                            activity.scheduleActivityResult();
                            return;
                        }
                    }
                }

            }
        };
        timer.schedule(task, 0, 50);

    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops ticks that would otherwise touch the bar and the host after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        super.onDestroyView();
    }
}

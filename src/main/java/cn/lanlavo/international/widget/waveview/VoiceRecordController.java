/*
 * Drives a press-and-hold voice recorder. A press on the touch view starts recording to a file the
 * listener names, sliding out of the view's bounds marks the take for cancelling, and lifting the
 * finger either deletes or keeps it. While recording, a timer samples the recorder's level every
 * 200 ms and posts it to a handler, which updates the elapsed time and waveform and ends the take
 * itself once the maximum duration is reached. The integer state field, read by both the touch
 * listener and the handler, decides which events still act. Takes shorter than one second are
 * discarded, and a saved take's path and length go to the listener.
 */
package cn.lanlavo.international.widget.waveview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AudioManager2;
import cn.lanlavo.international.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理从录音到保存的各种操作
 */
public class VoiceRecordController {

    private WaveView waveView;
    private TextView timeText;
    private View touchView;
    private AudioManager2 recorder;
    /**
     * Length in ms of the last saved take; it is also the total shown by the waveform callback and
     * by refreshTime.
     */
    private long recordedMillis;
    private Timer timer;
    private int normalColor, errorColor;
    private boolean cancelled=false;
    private boolean hasStopped = false;
    /**
     * Set by the handler when a tick finds the maximum duration reached; it turns the later finger
     * lift into a no-op and clamps the saved length to maxDuration.
     */
    private boolean reachedLimit = false;
    private String dirPath;
    private String fileName;
    /**
     * Maximum take length in ms, copied from the listener on each press.
     */
    private int maxDuration;
    private RecordListener listener;
    private UiHandler handler;
    private long startTime;
    /**
     * Read by the touch listener and the handler to drop events that arrive after a take has
     * ended.
     */
    private int state = 0; //0：空闲；1：录音中；2：结束中；4：滑出取消；5：录音完成

    public VoiceRecordController(WaveView waveView, View touchView, TextView timeText, RecordListener listener) {
        this.waveView = waveView;
        this.touchView = touchView;
        this.timeText = timeText;
        this.listener = listener;
        // Built here so it uses the Looper of the thread creating the controller; timer ticks are
        // posted to it.
        this.handler = new UiHandler(this);
        setupTouchListener();
        // Needs a non-null listener, since it reads the maximum duration from it.
        showInitialTime(0);
        waveView.setWaveRange(50,90);
        //波形刷新时更新录音时间
        waveView.setWaveViewCallBack(new WaveView.WaveCallback() {
            @Override
            public void onWaveUpdate(long startTime) {
                if (!listener.isReady()) {
                    return;
                }
                // Seconds since the waveform's own start time, shown against the last saved
                // length; for example, 3 s into a 7000 ms take gives "3s/7s".
                int currentSecond = (int) ((System.currentTimeMillis() - startTime) / 1000);
                showProgress(currentSecond, (int) (recordedMillis / 1000));
            }
        });

        Context context = timeText.getContext();
        normalColor = context.getResources().getColor(R.color.c_303030);
        errorColor = context.getResources().getColor(R.color.c_fffa5d5d);
    }

    private void setupTouchListener() {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed while a take is being finished, so a new press cannot
                // start another recording mid-finish.
                if(getState() == 2 || getState() == 3){
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.i("touchRecord_action_down");
                        cancelled=false;
                        hasStopped = false;
                        reachedLimit = false;
                        startRecording();
                        setState(1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Any coordinate outside the view's own bounds counts as sliding out.
                        // Moving back in clears the flag, so only the finger's position when it
                        // lifts decides cancellation.
                        if (event.getX() < 0 || event.getX() > touchView.getWidth()
                                || event.getY() > touchView.getHeight() || event.getY() < 0) {
                            LogUtils.d("cancel");
                            cancelled = true;
                            setState(4);
                            if(listener != null){
                            listener.setCancelVisible(true);
                            }
                        } else {
                            if (cancelled) {
                                LogUtils.d("no_cancel");
                                cancelled = false;
                                setState(1);
                                if (listener != null) {
                                    listener.setCancelVisible(false);
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        LogUtils.i("touchRecord_action_up");
                        // When the limit has already ended the take, the lift does nothing,
                        // because the handler has stopped and saved it.
                        if(cancelled || hasStopped || reachedLimit) {
                            if (!hasStopped && !reachedLimit) {
                                cancelRecording();
                                setState(0);
                            }
                        } else {
                            LogUtils.d("finish");
                            setState(2);
                            finishRecording();
                        }
                        break;

                    // A system-cancelled gesture discards a recording still in progress and
                    // returns to idle; a recording already stopped by the limit is kept.
                    case MotionEvent.ACTION_CANCEL:{
                        if (!hasStopped && !reachedLimit) {
                            cancelRecording();
                            setState(0);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void refreshTime() {
        showSeconds((int) (recordedMillis / 1000));
    }

    private void updateWaveform(int dbSize) {
        waveView.updateWave(dbSize);
    }

    private void showSeconds(int second) {
        timeText.setText(String.valueOf(second).concat("s"));
        timeText.setTextColor(normalColor);
    }

    private void showProgress(int second, int total) {
        if (second >= total) {
            second = total;
        }
        timeText.setText(String.valueOf(second).concat("s/").concat(String.valueOf(total)).concat("s"));
        timeText.setTextColor(normalColor);
    }

    private void startRecording() {
        LogUtils.d("startRecording");
        // Taken before the recorder starts; both the handler's elapsed time and the one-second
        // minimum in finishRecording are measured from it.
        startTime = System.currentTimeMillis();
        prepareRecording();
        recorder = AudioManager2.getInstance().prepare(dirPath,fileName);
        recorder.startRecording();

        if (listener != null) {
            listener.onRecordStart();
        }

        timer = new Timer();
        // A fresh Timer is made per press; it takes the first sample at once, then one every 200
        // ms, until stopRecording cancels it.
        timer.schedule(new DbSizeTask(), 0, 200);
    }

    private void stopRecording() {
        recorder.stopRecording();
        // Cancelling the timer stops further samples, but one already posted may still reach the
        // handler, which ignores it once state is 0 or 5.
        timer.cancel();
    }

    private void cancelRecording() {
        stopRecording();
        // The path is dirPath and fileName joined with no separator added, the same form used by
        // finishRecording and getFilePath.
        File file = new File(dirPath + fileName);
        file.delete();
        if (listener != null) {
            listener.onRecordCancel();
        }
    }

    private void finishRecording() {
        stopRecording();
        long workRecordedMillis = System.currentTimeMillis() - startTime; //实际录制的时长
        // Takes under a second, such as a 700 ms tap, are deleted and reported as too short
        // instead of being saved.
        if (workRecordedMillis < 1000) {
            LogUtils.d("finishRecord, 录音时间太短");
            setState(0);
            if (listener != null) {
                listener.showError(touchView.getContext().getString(R.string.record_too_short));
            }
            (new File(dirPath + fileName)).delete();
            return;
        }
        setState(5);
        // If the file is missing, the take stays in state 5, recordedMillis keeps its previous
        // value and the listener is not told.
        if (!new File(dirPath + fileName).exists()) {
            LogUtils.d("finishRecord, 录音文件有问题");
            return;
        }
        recordedMillis = workRecordedMillis;
        if (listener != null) {
            if (reachedLimit) {
                LogUtils.d("finishRecord, 录音文件时长校正:" + workRecordedMillis / 1000 + "s");
                // Ticks arrive every 200 ms, so the measured length can overshoot; with
                // maxDuration 60000 and a tick at 60150 ms, 60000 is reported.
                recordedMillis = maxDuration;
            }
            listener.onRecordSaved(dirPath + fileName, recordedMillis);
            showSeconds((int) (recordedMillis / 1000));
        }
    }

    private void prepareRecording() {
        if (listener != null) {
            // Read again on every press, so listener changes apply to the next take; with no
            // listener, the previous values stay.
            dirPath = listener.getDirectory();
            fileName = listener.getFileName();
            maxDuration = listener.getMaxDuration();
        }
        showInitialTime(0);
    }

    public void setState(int state){
        this.state = state;
    }

    public void showInitialTime(int second) {
        // Tag 0 marks that no error hint is showing.
        showProgress(second, listener.getMaxDuration() / 1000);
        timeText.setTag(Long.valueOf(0));
    }

    public void showError(String message) {
        timeText.setTextColor(errorColor);
        timeText.setText(message);
        long currentMillis = System.currentTimeMillis();
        // The tag records which error is showing, so ResetHintTask restores the time text only for
        // the latest one.
        timeText.setTag(Long.valueOf(currentMillis));
        timeText.postDelayed(new ResetHintTask(currentMillis), 2000);
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return dirPath + fileName;
    }

    private class ResetHintTask implements Runnable {
        private long startMillis;

        ResetHintTask(long startMillis) {
            this.startMillis = startMillis;
        }

        @Override
        public void run() {
            long tag = (long) timeText.getTag();
            // A newer error or an earlier reset has changed the tag, so a stale task leaves the
            // text alone.
            if (tag == startMillis) {
                showInitialTime(0);
            }
        }
    }

    private class DbSizeTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            // Runs on the Timer thread; the level goes through the handler so that view updates
            // happen on the handler's thread.
            msg.arg1 = (int) recorder.getDbSize();
            handler.sendMessage(msg);
            LogUtils.v("===getDbSize==" + msg.arg1);
        }
    }

    static class UiHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the controller and its views reachable.
         */
        WeakReference<VoiceRecordController> controllerWeakReference;

        UiHandler(VoiceRecordController controller) {
            controllerWeakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRecordController controller = controllerWeakReference.get();
            if (controller == null) {
                return;
            }
            // Idle and finished states drop ticks that were posted before the timer stopped.
            if(controller.getState() == 0 || controller.getState() == 5){
                return;
            }
            long duration = System.currentTimeMillis() - controller.startTime;
            controller.showInitialTime((int) (duration / 1000));
            // Reaching the limit ends the take here, with state 2 so that touches are ignored
            // while it finishes.
            if (duration >= controller.maxDuration) {
                controller.reachedLimit = true;
                controller.setState(2);
                controller.finishRecording();
            } else {
                controller.updateWaveform(msg.arg1);
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * 外部回调的
     */
    public interface RecordListener {
        void onRecordStart();
        void onRecordCancel();
        /**
         * Gates the progress text set by the waveform callback.
         */
        boolean isReady();
        String getDirectory();
        String getFileName();
        void showError(String message);
        /**
         * In milliseconds: it is compared against elapsed ms and divided by 1000 for display.
         */
        int getMaxDuration();
        void setCancelVisible(boolean visible);
        void onRecordSaved(String filePath, long durationMillis);
    }

}

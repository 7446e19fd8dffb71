/*
 * Records audio to a file named by a RecordCallback and plays it back, driving a WaveView and
 * reporting elapsed seconds through the callback. startRecording resets the target file, starts an
 * AudioManager2 recorder and starts a Timer that posts the recorder's dB level through a
 * WeakReferenceHandler every 200 ms. handleMessage then animates the wave, or calls
 * finishRecording once maxDuration is reached. finishRecording rejects takes under one second,
 * clamps the length and hands the file to saveRecording. playRecording and stopPlayback share the
 * state field with the MediaPlayer listener callbacks, which act only while state is 4.
 */
package app.label;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AudioManager2;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.MediaPlayerManager;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.waveview.WaveView;
import app.util.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder implements WeakReferenceHandler.MessageCallback<AudioRecorder> {

    private final WaveView waveView;
    private final RecordCallback callback;
    private int state;   //1空闲,2录音中,3录音完成,4播放中,5播放停止

    private AudioManager2 recorder;
    private Timer timer;
    /**
     * Receives the timer's dB messages and calls back into handleMessage, so the wave update and
     * the max-length check happen there rather than inside the TimerTask.
     */
    private final WeakReferenceHandler<AudioRecorder> handler;

    private long startTime;  //开始录音时间
    /**
     * Length of the last saved take in ms after clamping to maxDuration; when playback stops, it
     * is reported as whole seconds.
     */
    private long recordedDuration;  //已经录音的时长
    /**
     * Reloaded from the callback on every reset and compared directly with millisecond durations,
     * so it is in milliseconds.
     */
    private int maxDuration;   //最大录制时长
    private File audioFile;  //录音文件
    private String dirPath;
    private String fileName;

    public AudioRecorder(WaveView mWaveView, RecordCallback callback) {
        state = 1;
        this.waveView = mWaveView;
        handler = new WeakReferenceHandler<>(this);
        handler.setCallback(this);
        this.callback = callback;
        setRecordedSeconds(0);
        waveView.setWaveRange(50, 90);
        waveView.setWaveViewCallBack(new WaveView.WaveCallback() {
            @Override
            public void onWaveUpdate(long time) {
                if (state == 2) {
                    computeElapsed();
                } else {
                    notifyProgress((int) ((System.currentTimeMillis() - time) / 1000));
                }
            }
        });
    }

    private String getAudioFilePath() {
        return audioFile == null ? null : audioFile.getAbsolutePath();
    }

    private void notifyProgress(int progress) {
        callback.setWaveProgress(progress);
    }

    /**
     * Integer division truncates, so 2,999 ms shows as 2 seconds; the full millisecond value is
     * returned for the max-length check.
     */
    private long computeElapsed() {
        long duration = System.currentTimeMillis() - startTime;
        setRecordedSeconds((int) (duration / 1000));
        return duration;
    }

    private void setRecordedSeconds(int seconds) {
        callback.setRecordingSeconds(seconds);
    }

    /**
     * Runs before every new take and after a rejected one: stops any capture, reloads directory,
     * name and limit from the callback and returns to idle. It deletes any file already at that
     * path, logging only the delete result.
     */
    private void resetRecording() {
        stopActiveRecording();
        dirPath = callback.getDataPath();
        fileName = callback.getRecordFileName();
        maxDuration = callback.getMaxDuration();
        state = 1;
        audioFile = new File(dirPath + File.separator + fileName);
        setRecordedSeconds(0);
        if (audioFile.exists()) {
            LogUtils.debug("Audio Life--->reset--" + audioFile.delete());
        }
    }

    /**
     * Stops the recorder only if it is still capturing, and cancels the dB timer so no new ticks
     * are scheduled.
     */
    private void stopActiveRecording() {
        if (recorder != null && recorder.isRecording()) {
            this.recorder.stopRecording();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public File getAudioFile() {
        return audioFile;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void handleMessage(AudioRecorder owner, Message msg) {
        // Messages queued before the timer was cancelled are dropped unless the state is still
        // recording.
        if (owner.state != 2) {
            return;
        }
        long recordDuration = computeElapsed();
        // With maxDuration 60000, 60,150 ms elapsed ends the take here; below the limit, the dB
        // level carried in arg1 drives the wave.
        if (recordDuration >= owner.maxDuration) {
            owner.finishRecording();
        } else {
            owner.waveView.updateWave(msg.arg1);
        }
    }

    public void onStopClicked(Context context) {
        // During recording this only stops the recorder and timer; unlike finishRecording, it
        // neither changes state nor saves.
        if (state == 2) {
            stopActiveRecording();
        } else if (state == 4) {
            stopPlayback(context);
        }
    }

    public void playRecording(Context context) {
        String filePath = getAudioFilePath();
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(context, R.string.data_error);
            return;
        }
        // State is set before the listener is installed, because both callbacks return early
        // unless state is 4.
        state = 4;
        MediaPlayerManager.getInstance(context).setPlayerListener(new MediaPlayerManager.PlayerListener() {
            @Override
            public void onDestroy() {
                LogUtils.info("MediaPlayer: destroy-------------");
                if (state != 4) {
                    return;
                }
                state = 5;
                notifyProgress(0);
                waveView.resetWave();
                callback.resetWaveView();
            }

            @Override
            public void onStop(MediaPlayer mediaPlayer, boolean flag) {
                LogUtils.info("MediaPlayer: stop-------------");
                if (state != 4) {
                    return;
                }
                state = 5;
                // Shows the saved take's full length, e.g. 60000 ms shows 60.
                notifyProgress((int) (recordedDuration / 1000));
                waveView.finishWave();
                callback.onPlaybackFinished();
            }
        });
        MediaPlayerManager.getInstance(context).play(filePath);  //启动录音播放功能
        waveView.startWave(0, 200);
    }

    public void startRecording() {
        LogUtils.debug("startRecording");
        // The reset deletes any previous file at the target path before the recorder is prepared
        // for it.
        resetRecording();
        state = 2;
        recorder = AudioManager2.getInstance().prepare(dirPath, fileName);
        // Taken just before capture starts; computeElapsed and finishRecording both measure from
        // it.
        startTime = System.currentTimeMillis();
        recorder.startRecording();

        timer = new Timer();
        timer.schedule(new VoiceSizeTimerTask(), 0, 200);  //0.2s刷新一次UI
    }

    /**
     * 停止播放
     */
    public void stopPlayback(Context context) {
        // State changes before stop(), so the listener's state-4 guards ignore any callbacks this
        // stop triggers.
        state = 5;
        MediaPlayerManager.getInstance(context).stop();
        waveView.resetWave();
    }

    public void finishRecording() {
        stopActiveRecording();
        // Measured again from startTime; e.g. 800 ms fails the one-second minimum below, so
        // resetRecording deletes the file and the too-short toast is shown.
        long duration = System.currentTimeMillis() - startTime;
        if (duration < 1000) {   //录音太短
            LogUtils.debug("Audio Life--->finishRecord--录音时间太短");
            resetRecording();
            callback.showErrorToast(R.string.record_too_short);
        } else {
            if (audioFile != null && audioFile.exists()) {
                state = 3;
                //保存录音文件(限定长度)
                recordedDuration = duration;
                if (duration > maxDuration) {  //录音文件长度限制
                    LogUtils.debug("finishRecord, 录音文件时长校正:" + (duration / 1000) + "s");
                    duration = maxDuration;
                    recordedDuration = duration;
                }
                callback.saveRecording(dirPath + File.separator + fileName, duration); // 保存录音文件,传递录音文件路径和录音时长
                setRecordedSeconds((int) (recordedDuration / 1000));
            } else {
                // No file exists at the path, so the take is discarded and the state returns to
                // idle.
                resetRecording();
                callback.showErrorToast(R.string.record_file_error);
                LogUtils.debug("Audio Life--->finishRecord--录音文件有问题");
            }
        }
    }

    private class VoiceSizeTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread every 200 ms; it only reads the dB level, truncated
            // to int, and hands it to the handler in arg1.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = (int) recorder.getDbSize();
            handler.sendMessage(msg);
            LogUtils.verbose("===getDbSize==" + msg.arg1);
        }
    }

    /**
     * Supplies the storage directory, file name and length limit for each take. It receives second
     * counters, wave progress, error string ids and the finished file path with its duration in
     * ms.
     */
    public interface RecordCallback {
        void setWaveProgress(int progress);

        String getDataPath();

        String getRecordFileName();

        int getMaxDuration();

        void resetWaveView();

        void setRecordingSeconds(int seconds);

        void showErrorToast(int stringResId);

        void onPlaybackFinished();

        void saveRecording(String audioFilePath, long duration);
    }
}

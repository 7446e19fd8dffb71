/*
 * Runs a modal voice recording dialog that captures up to 60 seconds of audio, plays it back and
 * hands the saved file to a listener. Button clicks and AudioRecorder callbacks both drive the
 * layout, which is in one of three states: idle (start button), recording (stop button) or after
 * recording (play/pause, restart, complete). The recorder is built in setViewData from the wave
 * view found in findViewById, so those hooks must run in that order. The time label doubles as a
 * recording clock against 60s and a playback clock against the recorded length.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config3.AppConstants;
import app.label.AudioRecorder;
import app.session.UserManager;
import app.util.FileUtils2;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.widget.waveview.WaveView;

import java.io.File;

public class AudioRecordDialog extends BaseDialog {

    private TextView timeText;
    private WaveView waveView;
    private View startRecordView;
    private View afterRecordView;

    private View restartView;
    private View playView;
    private View completeView;
    private View pauseView;
    private View stopRecordView;
    /**
     * Owns recording and playback; it is created in setViewData, so the cancel listener and every
     * click handler assume that hook has already run.
     */
    private AudioRecorder recorder;
    private RecordListener callback;

    public AudioRecordDialog(@NonNull Context context) {
        super(context, R.style.LoadingTheme);
        setCanceledOnTouchOutside(false);
        // The back key cancels the dialog, so a recording or playback in progress is stopped as
        // the cancel button does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                recorder.onStopClicked(getContext());
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_record_audio;
    }

    /**
     * Formats the label as "current s/max s", for example setTimeText(12, 60) gives "12s/60s".
     */
    private void setTimeText(int currentTime, int max) {
        timeText.setText(String.valueOf(currentTime).concat("s").concat("/").concat(String.valueOf(max)).concat("s"));
    }


    /**
     * Resets the clock to 0s/60s and clears the drawn wave as well as swapping layouts, so
     * anything shown before starts over.
     */
    private void showIdleState() {
        stopRecordView.setVisibility(View.GONE);
        afterRecordView.setVisibility(View.GONE);
        startRecordView.setVisibility(View.VISIBLE);
        setTimeText(0, 60);
        waveView.clearWave();
    }

    private void showRecordingState() {
        afterRecordView.setVisibility(View.GONE);
        startRecordView.setVisibility(View.GONE);
        stopRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * Also resets the play/pause pair, so a finished take always starts with the play button
     * shown.
     */
    private void showAfterRecordState() {
        showPlayState();

        startRecordView.setVisibility(View.GONE);
        stopRecordView.setVisibility(View.GONE);
        afterRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置结果回调
     */
    public void setCallback(RecordListener callback) {
        this.callback = callback;
    }

    public void showPlayState() {
        pauseView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void findViewById() {
        timeText = findViewById(R.id.tv_times);
        waveView = findViewById(R.id.wv_wave);
        startRecordView = findViewById(R.id.tv_start_record);
        stopRecordView = findViewById(R.id.tv_stop_record);
        afterRecordView = findViewById(R.id.fl_after_record);
        playView = findViewById(R.id.tv_play);
        pauseView = findViewById(R.id.tv_pause);
        restartView = findViewById(R.id.tv_restart);
        completeView = findViewById(R.id.tv_complete);
    }

    @Override
    protected void setViewData() {
        // The callback keeps the recorded length in seconds so playback progress can be shown
        // against it rather than against the 60 second limit.
        recorder = new AudioRecorder(waveView, new AudioRecorder.RecordCallback() {
            // Set only when a take is saved; until then playback progress is shown against 0.
            private int currentProgress;

            @Override
            public void showErrorToast(int resId) {
                ToastUtils.show(getContext(), resId);
                showIdleState();
            }

            @Override
            public String getRecordFileName() {
                // Unique per user and moment: the logged-in user's id followed by the current
                // epoch milliseconds, with a .wav extension.
                return "" + UserManager.getInstance().getLoginResult().userId + System.currentTimeMillis() + ".wav";
            }

            @Override
            public void setWaveProgress(int p) {
                // During playback the maximum shown is the take's own length, for example
                // "5s/12s".
                setTimeText(p, currentProgress);
            }

            @Override
            public void setRecordingSeconds(int p) {
                setTimeText(p, 60);
            }

            @Override
            public void saveRecording(String path, long duration) {
                // Integer division truncates, so a take of 12,345 ms is shown as 12s.
                currentProgress = (int) (duration / 1000);
                setTimeText(currentProgress, 60);
                showAfterRecordState();
            }

            @Override
            public String getDataPath() {
                // The trailing slash lets the recorder append the file name directly.
                return FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.qrVoiceSubdir, "").getAbsolutePath() + "/";
            }

            @Override
            public void onPlaybackFinished() {
                showPlayState();
            }

            @Override
            public void resetWaveView() {
                showPlayState();
            }

            @Override
            public int getMaxDuration() {
                // 60,000 ms, which keeps the recorder's limit in step with the "/60s" shown on the
                // label.
                return 60 * 1000;
            }
        });
    }

    @Override
    protected void setViewListener() {
        View.OnClickListener action = new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public synchronized void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        recorder.onStopClicked(getContext());
                        dismiss();
                        break;
                    case R.id.tv_start_record:
                        showRecordingState();
                        recorder.startRecording();
                        break;
                    case R.id.tv_complete:
                        // Playback is stopped first, so the file is not handed over while it is
                        // still being played.
                        recorder.stopPlayback(getContext());
                        File audioFile = recorder.getAudioFile();
                        if (audioFile == null || !audioFile.exists()) {
                            ToastUtils.show(getContext(), R.string.please_record_voice);
                            break;
                        }
                        // With no listener set, the click does nothing more and the dialog stays
                        // open.
                        if (callback != null) {
                            callback.onRecordSaved(audioFile, recorder.getFileName());
                            dismiss();
                        }
                        break;
                    case R.id.tv_stop_record:
                        showAfterRecordState();
                        recorder.finishRecording();
                        break;
                    case R.id.tv_restart:
                        // Going through the idle state clears the old wave and resets the clock
                        // before a new take starts.
                        showIdleState();
                        showRecordingState();
                        recorder.startRecording();
                        break;
                    case R.id.tv_play:
                        // The play and pause buttons swap places; onPlaybackFinished or the pause
                        // button swaps them back.
                        playView.setVisibility(View.GONE);
                        pauseView.setVisibility(View.VISIBLE);
                        recorder.playRecording(getContext());
                        break;
                    case R.id.tv_pause:
                        showPlayState();
                        recorder.stopPlayback(getContext());
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.tv_cancel).setOnClickListener(action);
        startRecordView.setOnClickListener(action);
        stopRecordView.setOnClickListener(action);
        playView.setOnClickListener(action);
        pauseView.setOnClickListener(action);
        restartView.setOnClickListener(action);
        completeView.setOnClickListener(action);
    }

    @Override
    public void show() {
        super.show();
        // Every showing starts from the idle layout, whatever state the dialog was in when it was
        // last closed.
        showIdleState();
    }

    public interface RecordListener {
        public void onRecordSaved(File audioFile, String fileName);
    }
}

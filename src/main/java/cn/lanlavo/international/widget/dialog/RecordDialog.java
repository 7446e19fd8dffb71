/*
 * Shows a full-width dialog pinned to the bottom of the window in which the user records a voice
 * clip, plays it back, redoes it or cancels, and on completion passes the file path and name to an
 * OnRecordCompleteListener. A VoiceRecordController, created in bindListeners with the wave view,
 * record button layout and title, drives recording and calls back into this dialog to switch
 * between the record panel and the play panel. Playback goes through the shared
 * MediaPlayerManager. The dialog's own state field and the controller's state number together
 * decide what the play button and the player callbacks do. Methods that read the recording path
 * work only once onCreate has built the controller.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config3.AppConstants;
import app.session.UserManager;
import app.util.FileUtils2;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.MediaPlayerManager;
import cn.lanlavo.international.widget.waveview.VoiceRecordController;
import cn.lanlavo.international.widget.waveview.WaveView;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;

public class RecordDialog extends Dialog implements
        View.OnClickListener, VoiceRecordController.RecordListener {

    /**
     * Receives the path and name when complete is pressed; when null, the complete button does
     * nothing.
     */
    private OnRecordCompleteListener callback;
    /**
     * Created in bindListeners, so it is null until onCreate has run.
     */
    private VoiceRecordController recorder;
    private LinearLayout recordLayout;
    private TextView recordText, titleText;
    private View playLayoutView, recordLayoutView;
    private ImageView playButton, redoButton;
    private ImageView idleIcon;
    private LottieAnimationView animationView;
    private ImageView completeButton, cancelButton;

    /**
     * Either 1 or 2; it becomes 2 when the play button starts playback, and returns to 1 on pause
     * or when the player stops.
     */
    private int state = 1;

    private WaveView waveView;

    public RecordDialog(@NonNull Context context, OnRecordCompleteListener callback) {
        super(context, R.style.ActionSheetDialogStyle);
        this.callback = callback;
    }

    public String getRecordPath() {
        return recorder.getFilePath();
    }

    /**
     * Stops any playback, sets the controller state to 0 and removes the recorded file if one is
     * on disk.
     */
    public void deleteRecord() {
        stopPlayback();
        recorder.setState(0);
        File recordFile = new File(getRecordPath());
        if(recordFile.exists()) recordFile.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog_record);

        // Back presses and outside touches do not close the dialog; the cancel and complete
        // handlers close it through dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (null != window) {
            // Together with zero offsets, MATCH_PARENT width and WRAP_CONTENT height, this sets
            // the sheet along the bottom edge across the full width.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        initViews();
        bindListeners();
    }

    private void initViews() {
        cancelButton = (ImageView) findViewById(R.id.iv_cancel_layout_dialog_record);
        completeButton = (ImageView) findViewById(R.id.iv_complete_layout_dialog_record);
        titleText = (TextView) findViewById(R.id.tv_title_layout_dialog_record);
        redoButton = (ImageView) findViewById(R.id.iv_redo_layout_dialog_record);
        playButton = (ImageView) findViewById(R.id.iv_play_layout_dialog_record);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record_layout_dialog_record);
        recordText = (TextView) findViewById(R.id.tv_record_layout_dialog_record);
        waveView = (WaveView) findViewById(R.id.wv_wave_layout_dialog_record);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);
        // Lottie loads the animation's image assets from the "images" folder under assets.
        animationView.setImageAssetsFolder("images");

        idleIcon = (ImageView) findViewById(R.id.iv_idle);
        idleIcon.setVisibility(View.VISIBLE);

        recordLayoutView = findViewById(R.id.ll_record_layout);
        playLayoutView = findViewById(R.id.ll_play_layout);
    }

    private void bindListeners(){
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Must run before resetUi, which reaches the controller through deleteRecord and
        // showInitialTime.
        recorder = new VoiceRecordController(waveView, recordLayout, titleText, this);
        resetUi();
    }

    private void updateRecordingState(boolean recorded){
    }

    /**
     * Returns to the record panel with a cleared wave and zero time, then deletes any earlier
     * recording so a new take starts from nothing.
     */
    private void resetUi(){
        playLayoutView.setVisibility(View.GONE);
        recordLayoutView.setVisibility(View.VISIBLE);
        recordText.setText(R.string.long_click_to_record);
        recordLayout.setEnabled(true);

        waveView.clearWave();

        recorder.showInitialTime(0);

        deleteRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cancel_layout_dialog_record:
                // Deletes the file, resets the panels and closes; dismiss also stops any playback
                // still running.
                File recordFile = new File(recorder.getFilePath());
                if(recordFile.exists()) recordFile.delete();
                resetUi();
                dismiss();
                break;

            case R.id.iv_redo_layout_dialog_record:
                resetUi();
                break;

            case R.id.iv_complete_layout_dialog_record:
                if (callback == null){
                    return;
                }
                File file = new File(recorder.getFilePath());
                if (!file.exists()) {
                    ToastUtils.show(getContext(), R.string.please_record_voice);
                } else {
                    // Dismissing first stops playback before the listener gets the file.
                    dismiss();
                    callback.onRecorded(recorder.getFilePath(), recorder.getFileName());
                }
                break;

            case R.id.iv_play_layout_dialog_record:
                // Toggles playback: state 2 means it is playing, so this press pauses it; any
                // other value starts it.
                if(state == 2){
                    state = 1;
                    recorder.setState(2);
                    playButton.setImageResource(R.drawable.qr_code_voice_play);
                    stopPlayback();
                }else{
                    state = 2;
                    recorder.setState(3);
                    playButton.setImageResource(R.drawable.qr_code_voice_pause);
                    // A new listener is set on each play, so callbacks always refer to this
                    // dialog.
                    MediaPlayerManager.getInstance(getContext())
                            .setPlayerListener(new MediaPlayerManager.PlayerListener() {
                                @Override
                                public void onDestroy() {
                                    LogUtils.debug("MediaPlayer: destroy-------------");
                                    // Acts only while the controller state is still 3, so a stop
                                    // the user already handled by pausing does not change the UI a
                                    // second time.
                                    if(recorder.getState() == 3) {
                                        state = 1;
                                        recorder.setState(2);
                                        playButton.setImageResource(R.drawable.qr_code_voice_play);
                                        waveView.stopWave();
                                    }
                                }

                                @Override
                                public void onStop(MediaPlayer mp, boolean complete) {
                                    LogUtils.debug("MediaPlayer: stop-------------");
                                    if(recorder.getState() == 3) {
                                        state = 1;
                                        recorder.setState(2);
                                        // On stop, unlike on destroy, the shown time is refreshed
                                        // and the wave is reset rather than only stopped.
                                        recorder.refreshTime();
                                        playButton.setImageResource(R.drawable.qr_code_voice_play);
                                        waveView.resetWave();
                                    }
                                }
                            });
                    MediaPlayerManager.getInstance(getContext()).play(recorder.getFilePath());
                    waveView.startWave(0, 200);
                }
                break;
            default:
                break;
        }
    }

    private void stopPlayback(){
        MediaPlayerManager.getInstance(getContext()).stop();
        waveView.stopWave();
    }

    @Override
    public void onRecordStart() {
        LogUtils.info("\u5f55\u5236\u5f00\u59cb");

        idleIcon.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        recordText.setText(R.string.dialog_recording);
        // Keeps the record panel visible and hides the play panel for the whole take.
        recordLayoutView.setVisibility(View.VISIBLE);
        playLayoutView.setVisibility(View.GONE);
        updateRecordingState(false);
    }

    @Override
    public void onRecordSaved(String filePath, long duration) {
        LogUtils.info("\u5f55\u5236\u7ed3\u675f");

        idleIcon.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        recordLayoutView.setVisibility(View.GONE);
        playLayoutView.setVisibility(View.VISIBLE);
        recordText.setText(R.string.record_complete);
        // After a take is saved the prompt text is disabled and the play panel replaces the record
        // panel.
        recordText.setEnabled(false);
        updateRecordingState(true);
    }

    @Override
    public void onRecordCancel() {
        LogUtils.debug("\u5f55\u5236\u53d6\u6d88");

        idleIcon.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        // Uses the same reset as redo, so a cancelled take leaves no file behind.
        resetUi();
        updateRecordingState(false);
    }

    @Override
    public boolean isReady() {
        // True only between a play press and the next pause or player stop.
        return state == 2;
    }

    @Override
    public String getDirectory() {
        File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir,
                AppConstants.StoragePaths.qrVoiceSubdir, "");
        // The trailing slash lets the controller append a file name straight onto this path.
        return file.getAbsolutePath() + "/";
    }

    @Override
    public String getFileName() {
        // Joins the user id and the current time in milliseconds into the name, e.g. user 42 at
        // 1000 gives "421000.wav"; the leading "" makes + join text rather than add numbers.
        return "" + UserManager.getInstance().getLoginResult().userId
                + System.currentTimeMillis() +".wav";
    }

    @Override
    public void showError(String error) {
        // The UI is reset before the controller shows the message.
        onRecordCancel();
        recorder.showError(error);
    }

    @Override
    public int getMaxDuration() {
        // Recording limit handed to the controller.
        return 60000;
    }

    @Override
    public void dismiss() {
        // Every close path stops the shared player and the wave animation first.
        stopPlayback();
        super.dismiss();
    }

    @Override
    public void setCancelVisible(boolean isVisible) {
        // Switches the prompt while recording between the cancel hint and the normal recording
        // text.
        if(isVisible){
            recordText.setText(R.string.release_to_cancel);
        }else{
            recordText.setText(R.string.dialog_recording);
        }
    }

    public interface OnRecordCompleteListener {

        void onRecorded(String filePath, String recordName);
    }
}

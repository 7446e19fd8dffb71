/*
 * Screen for recording a voice clip, playing it back, and uploading it to get a QR code that is
 * returned to the caller. RecorderButton handles recording and playback and reports back through
 * the RecorderListener callbacks. Two circular progress bars show recording time and playback
 * time, each capped at maxSeconds. Recording permission is requested during setup through
 * CodeQRVoicePermissions, which calls processRecordedFile once the permission is held. The clip
 * file at recorderButton.getPath is the shared state: its existence decides whether complete
 * uploads, whether leaving asks first, and what record-again deletes. setQrCode finishes with the
 * code under "codeStr" and deletes that file.
 */
package cn.lanlavo.international.modules.barcode;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.AudioManager2;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.MediaPlayerManager;
import cn.lanlavo.international.widget.CircleTextProgressbar;
import cn.lanlavo.international.widget.RecorderButton;
import app.config3.AppConstants;
import app.session.UserManager;
import app.ui.view.ProgressView;
import app.voice.VoiceCodePresenter;
import toast.ToastUtils;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.util.NetworkUtils;
import androidx.core.content.ContextCompat;

import java.io.File;

public class CodeQRVoiceActivity extends MvpActivity<VoiceCodePresenter> implements View.OnClickListener, RecorderButton.RecorderListener, ProgressView {

    private View recordAgainView;
    private View completeLayout;
    private CircleTextProgressbar recordProgress;
    private CircleTextProgressbar secondProgress;
    private TextView timeText;
    private RecorderButton recorderButton;
    /**
     * Recording cap in seconds. Both progress bars get maxSeconds * 1000, which is 60000 ms.
     */
    private int maxSeconds = 60;

    @Override
    protected int initLayout() {
        return R.layout.activity_code_qrvoice;
    }

    @Override
    protected VoiceCodePresenter createPresenter() {
        return new VoiceCodePresenter(this);
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.voice_qr_code);
        // Complete starts disabled and is enabled only when a recording finishes.
        setCompleteEnabled(false);

        recordAgainView = findViewById(R.id.tv_record_again);

        completeLayout = findViewById(R.id.layout_complete);

        timeText = (TextView) findViewById(R.id.tv_time);

        recorderButton = (RecorderButton) findViewById(R.id.iv_record);

        recordProgress = (CircleTextProgressbar) findViewById(R.id.progress_time);
        // Recording bar: gray track and gray progress, 5 dp wide, running out at 60000 ms.
        recordProgress.setTimeMillis(maxSeconds * 1000);
        recordProgress.setLineColor(ContextCompat.getColor(mContext, R.color.dash_gray));
        recordProgress.setProgressColor(ContextCompat.getColor(mContext, R.color.dash_gray));
        recordProgress.setProgressLineWidth(DensityUtils.dp2px(mContext, 5.0F));

        secondProgress = (CircleTextProgressbar) findViewById(R.id.progress_second_time);
        secondProgress.setTimeMillis(maxSeconds * 1000);
        // Playback bar: transparent track with pink progress, so only its progress arc is visible.
        secondProgress.setLineColor(ContextCompat.getColor(mContext, R.color.transparent));
        secondProgress.setProgressColor(ContextCompat.getColor(mContext, R.color.pink));
        secondProgress.setProgressLineWidth(DensityUtils.dp2px(mContext, 5.0F));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setDataToView() {
        // Permission is requested when the views are filled. If it must be asked for, the answer
        // arrives in onRequestPermissionsResult.
        CodeQRVoicePermissions.requestRecordPermission(this);
    }

    @Override
    protected void setListener() {
        completeLayout.setOnClickListener(this);
        recorderButton.setOnRecorderListener(this);
        recordAgainView.setOnClickListener(this);
        recordProgress.setCountdownProgressListener(new CircleTextProgressbar.CountdownProgressListener() {

            @Override
            public void onProgress(int what) {
            }

            @Override
            public void onTick(int time) {
                // Each tick writes the reported time as the label, so 12 becomes "12 s".
                timeText.setText(time + " s");
            }

            @Override
            public void onFinish() {
                // When the recording bar runs out at the cap, the button is told to complete the
                // recording, so a clip ends at 60 s.
                recorderButton.completeRecording();
            }
        });

        secondProgress.setCountdownProgressListener(new CircleTextProgressbar.CountdownProgressListener() {
            @Override
            public void onProgress(int what) {
            }

            @Override
            public void onTick(int time) {
                // Playback ticks write to the same label as recording.
                timeText.setText(time + " s");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void finishUI() {
        // An existing file at the recorder path means a clip is present. Leaving then asks first
        // and deletes the file on yes.
        final File file = new File(recorderButton.getPath());
        if(file.exists()) {
            DialogUtils.showMessageDialog(mContext, getString(R.string.abandon_qr_voice_code), new DialogUtils.OnYesClickListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    file.delete();
                    finish();
                    overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                }
            });
        } else {
            finish();
            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        }
    }

    @Override
    public boolean isActive() {
        // Returns whether the network is available, not whether this screen is showing.
        return NetworkUtils.isNetworkAvailable(mContext);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.layout_complete) {
            // Uploads only when the clip file exists; otherwise the tap does nothing.
            File file = new File(recorderButton.getPath());
            if(file.exists()) {
                mvpPresenter.uploadVoice(recorderButton.getPath(), recorderButton.getFileName());
            }
        } else if(id == R.id.tv_record_again) {
            // Record-again returns to a fresh start. It releases the player, sets the button to
            // mode 0, resets both bars and the label, deletes the clip, hides itself and disables
            // complete.
            MediaPlayerManager.getInstance(mContext).release();
            recorderButton.setMode(0);
            recordProgress.reset();
            secondProgress.reset();
            timeText.setText("0 s");
            File removeFile = new File(recorderButton.getPath());
            if(removeFile.exists()) {
                removeFile.delete();
            }
            recordAgainView.setVisibility(View.INVISIBLE);
            setCompleteEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CodeQRVoicePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    void processRecordedFile() {
        // Builds the voice directory path with a trailing slash, prepares AudioManager2 there with
        // the name "f.ov", and then stops it straight away.
        String qrVoiceDir = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.qrVoiceSubdir, "").getAbsolutePath() + "/";
        LogUtils.debug("语音二维码路径：" + qrVoiceDir);
        AudioManager2.getInstance().prepare(qrVoiceDir, "f.ov");
        AudioManager2.getInstance().stopRecording();
    }

    @Override
    public void onRecordInfoReady(RecorderButton.RecordInfo recordInfo) {
        // Fills the record info the button uses. The directory is the same one as in
        // processRecordedFile. The file name is the user id followed by the current millis plus
        // ".wav", so user id 42 at 1000 ms gives "421000.wav". The duration is 60000 ms, the same
        // value as maxSeconds * 1000.
        String outputPath = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.qrVoiceSubdir, "").getAbsolutePath() + "/";
        LogUtils.debug("语音二维码路径：" + outputPath);
        recordInfo.path = outputPath;
        recordInfo.fileName = "" + UserManager.getInstance().getLoginResult().userId + System.currentTimeMillis() + ".wav";
        recordInfo.duration = 60 * 1000;
    }

    @Override
    public void onRecordStarted() {
        LogUtils.debug("录制开始");
        // A new take hides record-again, starts the recording bar and disables complete.
        recordAgainView.setVisibility(View.INVISIBLE);
        recordProgress.start();
        setCompleteEnabled(false);
    }

    @Override
    public void onRecordFinished(String filePath, long duration) {
        LogUtils.debug("录制结束");
        // When a take finishes, record-again appears, the bar stops where it is and complete is
        // enabled.
        recordAgainView.setVisibility(View.VISIBLE);
        recordProgress.stop();
        setCompleteEnabled(true);
    }

    @Override
    public void onRecordTooShort(String message) {
        ToastUtils.showMessage(mContext, message);
        // A clip that is too short resets the bar but leaves the label as it was, and complete
        // stays disabled.
        recordProgress.reset();
        setCompleteEnabled(false);
    }

    @Override
    public void onRecordCancelled() {
        LogUtils.debug("录制取消");
        // Cancelling resets the bar and sets the label back to "0 s".
        recordProgress.reset();
        timeText.setText("0 s");
        setCompleteEnabled(false);
    }

    @Override
    public void onPlayRequested(String path) {
        // Hands the path to the shared MediaPlayerManager and starts the playback bar. The
        // listener below resets the button and the bar when the player stops or is destroyed.
        MediaPlayerManager.getInstance(mContext).setDataSource(path);
        secondProgress.start();

        MediaPlayerManager.getInstance(mContext).setPlayerListener(new MediaPlayerManager.PlayerListener() {
            @Override
            public void onDestroy() {
                LogUtils.debug("MediaPlayer: destroy-------------");
                // Only when the button is in mode 3 is it set to mode 2 and the bar reset; other
                // modes are left unchanged.
                if(recorderButton.getRecordMode() == 3) {
                    recorderButton.setMode(2);
                    secondProgress.reset();
                }
            }

            @Override
            public void onStop(MediaPlayer mp, boolean isBackground) {
                LogUtils.debug("MediaPlayer: stop-------------");
                if(recorderButton.getRecordMode() == 3) {
                    recorderButton.setMode(2);
                    secondProgress.reset();
                }
            }
        });
    }


    @Override
    public void onPlayFinished() {
        // Releases the player, clears the playback bar and sets the label back to the recording
        // bar's current second.
        MediaPlayerManager.getInstance(mContext).release();
        secondProgress.reset();
        timeText.setText(recordProgress.getCurrentSecond() + " s");
    }

    @Override
    public void setQrCode(String qrCode) {
        // Ends any playback before leaving. The local clip is deleted once the code has arrived.
        onPlayFinished();
        Intent intent = new Intent();
        File file = new File(recorderButton.getPath());
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra("codeStr", qrCode);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // If the button is in mode 3 when the screen stops, the player is released and the button
        // is put back to mode 2.
        if(recorderButton.getRecordMode() == 3) {
            onPlayFinished();
            recorderButton.setMode(2);
        }
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_record_dialog_msg));
    }

    private void setCompleteEnabled(boolean enabled) {
        // ivComplete is inherited; its enabled state and its black or gray icon always change
        // together.
        ivComplete.setEnabled(enabled);
        if(enabled) {
            ivComplete.setImageResource(R.drawable.ic_complete_black);
        } else {
            ivComplete.setImageResource(R.drawable.ic_complete_gray);
        }
    }
}

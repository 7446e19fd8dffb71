/*
 * Builds code labels in two modes, QR and barcode, chosen by two tabs whose selected state holds
 * the mode. The text tab opens an input dialog for the current mode: QR text becomes the editor's
 * hint, and barcode text goes with its format to the barcode callback. The voice tab, visible only
 * in QR mode, checks the audio permission and login, records through a dialog, and hands the
 * result to the presenter for upload. When the ProgressView callback setQrCode runs, the recording
 * is deleted and the URL becomes the editor's title. setListener clicks the QR tab, so QR is the
 * starting mode.
 */
package app.editor.text;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.PermissionUtils;
import cn.lanlavo.international.widget.dialog.BarcodeInputDialog;
import cn.lanlavo.international.widget.dialog.InputTextDialog;
import cn.lanlavo.international.widget.dialog.RecordDialog;

import app.voice.VoiceCodePresenter;
import app.callback5.BarcodeView;
import app.callback5.EditorView;
import app.login2.LoginListenerAdapter;
import login.manager.LoginManager2;
import app.ui.view.ProgressView;
import app.util.NetworkUtils;

import com.google.zxing.BarcodeFormat;

public class QrCodeLabelFragment extends MvpFragment<VoiceCodePresenter> implements View.OnClickListener, ProgressView {

    private EditorView editorCallback;
    private BarcodeView barcodeCallback;

    private View qrCodeTab;
    private View barcodeTab;
    private View textTab;
    private View voiceTab;

    /**
     * Kept so the dismiss listener can ask whether input was confirmed and onPause can hide its
     * keyboard.
     */
    private InputTextDialog textDialog;
    /**
     * Kept so setQrCode can delete the recording; it stays null until a recording dialog has been
     * opened.
     */
    private RecordDialog qrCodeDialog;

    public static QrCodeLabelFragment newInstance(EditorView editorCallback, BarcodeView barcodeCallback) {
        QrCodeLabelFragment fragment = new QrCodeLabelFragment();
        fragment.setEditorCallback(editorCallback);
        fragment.setBarcodeCallback(barcodeCallback);
        return fragment;
    }

    @Override
    protected VoiceCodePresenter createPresenter() {
        return new VoiceCodePresenter(this);
    }

    public void setBarcodeCallback(BarcodeView barcodeCallback) {
        this.barcodeCallback = barcodeCallback;
    }

    public void setEditorCallback(EditorView editorCallback) {
        this.editorCallback = editorCallback;
    }

    @Override
    protected void findViewById() {
        qrCodeTab = this.findViewById(R.id.ll_qrcode_fragment_editor_code_label);
        barcodeTab = this.findViewById(R.id.ll_barcode_fragment_editor_code_label);
        textTab = this.findViewById(R.id.ll_text_fragment_editor_code_label);
        voiceTab = this.findViewById(R.id.ll_voice_fragment_editor_code_label);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_editor_code_label;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_voice_fragment_editor_code_label:
                // Without RECORD_AUDIO the click ends here; on API 23 and above the permission is
                // requested with request code 21, and recording does not start on this tap either
                // way.
                if (!PermissionUtils.hasAllPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 21);
                    }
                    break;
                }
                // The recording dialog opens only from onLogin; needShowLoginDialogIfLogout
                // returns true for this check.
                LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                    @Override
                    public void onLogin() {
                        super.onLogin();
                        showQrCodeDialog();
                    }
                });
                break;
            case R.id.ll_text_fragment_editor_code_label:
                // Clears the editor before either dialog opens, in both modes.
                editorCallback.reset();
                // The QR tab's selected state is the mode flag: selected means QR text input,
                // otherwise barcode input.
                if (qrCodeTab.isSelected()) {
                    textDialog = new InputTextDialog(getContext(), new InputTextDialog.OnTextInputListener() {
                        @Override
                        public void onTextInput(String text) {
                            editorCallback.setHint(text);
                        }
                    });
                    // Closing the dialog without confirming clears the editor with clearAll; a
                    // confirmed dialog leaves the hint set by onTextInput.
                    textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!textDialog.isConfirmed()) {
                                editorCallback.clearAll();
                            }
                        }
                    });
                    textDialog.show();
                } else {
                    // Not stored, because nothing later needs the barcode dialog; the entered text
                    // and chosen format go straight to the barcode callback.
                    new BarcodeInputDialog(getContext(), new BarcodeInputDialog.OnBarcodeInputListener() {
                        @Override
                        public void onBarcodeInput(String input, BarcodeFormat format) {
                            barcodeCallback.showBarcode(input, format);
                        }
                    }).show();
                }
                break;
            case R.id.ll_barcode_fragment_editor_code_label:
                qrCodeTab.setSelected(false);
                barcodeTab.setSelected(true);
                // Voice input only applies to QR codes, so the voice tab is hidden in barcode mode
                // and shown again in QR mode.
                voiceTab.setVisibility(View.GONE);
                break;
            case R.id.ll_qrcode_fragment_editor_code_label:
                qrCodeTab.setSelected(true);
                barcodeTab.setSelected(false);
                voiceTab.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showQrCodeDialog() {
        qrCodeDialog = new RecordDialog(getContext(), new RecordDialog.OnRecordCompleteListener() {
            @Override
            public void onRecorded(String words, String recordPath) {
                // The recognized words and the recording path both go to the presenter for upload.
                mvpPresenter.uploadVoice(words, recordPath);
            }
        });
        qrCodeDialog.show();
    }

    @Override
    public void onPause() {
        // Hides the text dialog's keyboard before the fragment pauses, but only while that dialog
        // is on screen.
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.hideKeyboard();
        }
        super.onPause();
    }

    @Override
    protected void setListener() {
        qrCodeTab.setOnClickListener(this);
        barcodeTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        voiceTab.setOnClickListener(this);
        qrCodeTab.performClick();
    }

    @Override
    public boolean isActive() {
        // Answers with network availability from NetworkUtils, not with the fragment's own state.
        return NetworkUtils.isNetworkAvailable(mContext);
    }

    @Override
    public void setQrCode(String qrUrl) {
        // Needs showQrCodeDialog to have run first, since qrCodeDialog is only created there.
        qrCodeDialog.deleteRecord();
        editorCallback.setTitle(qrUrl);
    }
}

/*
 * Builds a panel with two tabs for putting codes on a label: a QR tab that offers text or voice
 * input, and a bar code tab that lists bar code formats in a grid. Choosing an option hides the
 * panel and opens one of three dialogs, each created on first use and then reused. Text goes
 * straight to the host callback, a saved recording is handed to VoiceCodePresenter, and a
 * confirmed bar code is rendered to a bitmap before it is passed on. The panel also serves as the
 * presenter's view, sending QR values, progress and toasts on to the host.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.input2.BarCodeGenerator;

import click.SafeClickListener;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.adapter.BarCodeCategoryAdapter;
import cn.lanlavo.international.modules.labeleditor.dialog.AudioRecordDialog;
import cn.lanlavo.international.modules.labeleditor.dialog.BarcodeInputDialog;
import cn.lanlavo.international.modules.labeleditor.dialog.TextInputDialog2;
import cn.lanlavo.international.modules.labeleditor.m.BarCodeCategoryModel;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;
import cn.lanlavo.international.modules.permission.listener.DefaultPermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;

import java.io.File;

import app.permission.PermissionChecker;

import app.label.text.ProgressView;


import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import app.voice.VoiceCodePresenter;

/**
 * Implements app.ui.view.ProgressView, a different type from the app.label.text.ProgressView held
 * in progressCallback: the first is the contract toward the presenter, the second is where
 * progress calls are forwarded.
 */
public class InsertBarCodeView extends BaseElementToolsView implements app.ui.view.ProgressView {

    private SettingTitleView qrCodeTab;
    private SettingTitleView barCodeTab;
    private LinearLayout qrCodeLayout;
    private RecyclerView barCodeList;

    private TextInputDialog2 textDialog;
    private AudioRecordDialog audioDialog;
    private BarcodeInputDialog barCodeDialog;

    /**
     * Dereferenced without a null check in the close handler and in every dialog listener, so
     * setCallback must run before the user can interact with the panel.
     */
    private InsertBarCodeCallback callback;
    private BarCodeCategoryAdapter categoryAdapter;
    /**
     * Created in setDataToView with this view as its target; the audio dialog's save listener uses
     * it.
     */
    private VoiceCodePresenter presenter;
    /**
     * Optional; while it is null, progressShow and progressHide do nothing.
     */
    private ProgressView progressCallback;

    public InsertBarCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertBarCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the panel to the QR tab. show() calls this, so the QR tab is always the one shown
     * when the panel opens.
     */
    private void showQrCodeTab() {
        barCodeTab.setSelected(false);
        qrCodeTab.setSelected(true);
        barCodeList.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
    }

    private void showAudioDialog() {
        // The dialog and its listeners are built once and reused on later taps.
        if (audioDialog == null) {
            audioDialog = new AudioRecordDialog(getContext());
            audioDialog.setCallback(new AudioRecordDialog.RecordListener() {
                @Override
                public void onRecordSaved(File vsFile, String fileName) {
                    // Passes the recording to the presenter by absolute path and file name;
                    // nothing is sent to callback at this point.
                    presenter.uploadVoice(vsFile.getAbsolutePath(), fileName);
                }
            });
            audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismissed();
                }
            });
        }
        // The panel is hidden before the dialog opens and is not shown again here when the dialog
        // closes; only onDismissed is reported.
        hide();
        audioDialog.show();
    }

    private void showTextDialog() {
        if (textDialog == null) {
            textDialog = new TextInputDialog2(getContext());
            textDialog.setTextCallback(new TextInputDialog2.TextInputListener() {
                @Override
                public synchronized void onTextSubmit(String text) {
                    callback.onTextEntered(text);
                }
            });
            textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismissed();
                }
            });
        }
        hide();
        textDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_insert_code;
    }

    @Override
    protected void initViews() {
        qrCodeTab = findViewById(R.id.stv_qr_code);
        barCodeTab = findViewById(R.id.stv_bar_code);
        qrCodeLayout = findViewById(R.id.ll_qr_code);
        barCodeList = findViewById(R.id.rv_bar_code);

        barCodeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two-column grid; the spacing values are given in dp and converted to pixels for the
        // current screen density.
        barCodeList.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(getContext(), 32), DensityUtils.dp2px(getContext(), 12), false));
        categoryAdapter = new BarCodeCategoryAdapter();
        barCodeList.setAdapter(categoryAdapter);
    }

    @Override
    protected void initListeners() {
        View closeBtn = findViewById(R.id.iv_close);
        // The close button is optional in the layout; when it exists, it hides the panel and
        // reports onDismissed, as a dialog dismissal does.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View v) {
                    hide();
                    callback.onDismissed();
                }
            });
        }

        SafeClickListener qrCodeOptionClickListener = new SafeClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_qr_code_audio:
                        // Voice input requests RECORD_AUDIO together with the READ_AND_WRITE
                        // model; the dialog opens only from the success callback.
                        PermissionChecker.requestPermissions(getContext(), new DefaultPermissionCallback() {
                            @Override
                            public void onGetPermissionSuccess() {
                                // Skips opening the dialog if isActivityInactivation() is true
                                // when the grant is reported.
                                if (isActivityInactivation()) return;
                                showAudioDialog();
                            }
                        }, new RequestPermissionModel("android.permission.RECORD_AUDIO"), new RequestPermissionModel("READ_AND_WRITE"));
                        break;
                    case R.id.ll_qr_code_text:
                        showTextDialog();
                        break;
                }
            }
        };

        findViewById(R.id.ll_qr_code_text).setOnClickListener(qrCodeOptionClickListener);
        findViewById(R.id.ll_qr_code_audio).setOnClickListener(qrCodeOptionClickListener);

        OnClickListener tabListener = new OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public synchronized void onClick(View v) {
                switch (v.getId()) {
                    case R.id.stv_qr_code:
                        showQrCodeTab();
                        break;
                    case R.id.stv_bar_code:
                        qrCodeTab.setSelected(false);
                        barCodeTab.setSelected(true);
                        qrCodeLayout.setVisibility(View.GONE);
                        // Goes back to the first format each time the bar code tab is chosen,
                        // before the list becomes visible.
                        barCodeList.scrollToPosition(0);
                        barCodeList.setVisibility(VISIBLE);
                        break;
                }
            }
        };

        qrCodeTab.setOnClickListener(tabListener);
        barCodeTab.setOnClickListener(tabListener);

        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing item or a category with no BarcodeFormat is ignored, and the panel
                // stays open because hide() comes after both checks.
                BarCodeCategoryModel model = categoryAdapter.getItem(position);
                if (model == null) return;
                BarcodeFormat format = model.getBarcodeFormat();
                if (format == null) return;
                hide();
                if (barCodeDialog == null) {
                    barCodeDialog = new BarcodeInputDialog(getContext());
                    barCodeDialog.setListener(new BarcodeInputDialog.BarcodeListener() {
                        @Override
                        public void onBarcodeConfirmed(@NonNull BarcodeFormat format, @NonNull String barcodeContent) {
                            // Uses the format the dialog reports, which shadows the tapped
                            // category's format; if encoding returns no bitmap, nothing reaches
                            // the host and only the later dismissal is reported.
                            Bitmap barcodeBitmap = BarCodeGenerator.encodeBitmap(format, barcodeContent);
                            if (barcodeBitmap == null) return;
                            callback.onBarCodeGenerated(barcodeBitmap, format, barcodeContent);
                        }
                    });
                    barCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            callback.onDismissed();
                        }
                    });
                }
                // Runs on every tap so that the reused dialog takes the format of the category
                // just chosen.
                barCodeDialog.setFormat(format);
                barCodeDialog.show();
            }
        });
    }


    public void setCallback(InsertBarCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // After the base setup, the presenter is created with this view as its target.
        super.setDataToView(attrs);

        //二维码
        presenter = new VoiceCodePresenter(this);
    }

    @Override
    public void show() {
        super.show();
        showQrCodeTab();
    }

    @Override
    public boolean isActive() {
        // Answers from network availability alone, not from whether the panel is shown.
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void setQrCode(String qrCode) {
        // Drops the value while isActivityInactivation() is true; otherwise passes it to the host
        // unchanged.
        if (isActivityInactivation()) {
            return;
        }

        callback.onQrCodeSet(qrCode);
    }

    @Override
    public void progressShow() {
        // Forwards only when a progress target is set and isActivityInactivation() is false; in
        // any other case the call is ignored.
        if (progressCallback == null){
            return ;
        }
        if (isActivityInactivation()) {
            return;
        }
        progressCallback.progressShow();
    }

    @Override
    public void progressHide() {
        if (progressCallback == null){
            return ;
        }
        if (isActivityInactivation()) {
            return;
        }
        progressCallback.progressHide();
    }

    @Override
    public void showToast(int toast) {
        if (isActivityInactivation()) {
            return;
        }

        // toast is a string resource id.
        ToastUtils.show(getContext(), toast);
    }

    public void setProgressCallback(ProgressView progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * onDismissed follows the close button and every dialog dismissal, onTextEntered carries text
     * from the text dialog, onQrCodeSet carries values received through setQrCode, and
     * onBarCodeGenerated carries the rendered bitmap with its format and content.
     */
    public interface InsertBarCodeCallback {
        void onDismissed();

        void onTextEntered(String text);

        void onQrCodeSet(String value);

        void onBarCodeGenerated(Bitmap bitmap, BarcodeFormat format, String content);
    }
}

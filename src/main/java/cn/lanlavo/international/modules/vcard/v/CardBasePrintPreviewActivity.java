/*
 * Runs a shared print-preview screen for a card image. It reads card arguments from the intent
 * extras, builds the layout with a rotate button and an optional save button, and keeps a
 * paper-size label in step with the preview bitmap. Printing starts from the setting view's
 * callback, which checks the device state and reports statistics before handing off to
 * CardPrintPermissions; permission results are fed back through onRequestPermissionsResult. Saving
 * goes through the presenter, whose outcome returns via the CardSaveView methods as toasts and a
 * VCardEvent. Subclasses supply the title resource and the card data string.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.Analytics;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import app.vcard.CardSavePresenter;
import views.CardSaveView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.OnViewClickListener;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import event.DeviceChangeEvent;
import app.print3.PrintManager;
import toast.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter type is bound to CardSavePresenter, yet onClick still casts mvpPresenter to that
 * type before uploading.
 */
public abstract class CardBasePrintPreviewActivity<presenter extends CardSavePresenter> extends CardPreviewBaseActivity<presenter> implements CardSaveView, View.OnClickListener {
    private TextView paperInfoView;
    private PrintSettingInfoView printInfoView;
    private PrintSettingDialog printSettingDialog;
    private PrintSettingInfoView.PrintCallback printSettingCallback;
    private ImageView rotateButton;
    private ImageView contentView;
    /**
     * Selects both the print record type and the statistics events: 1 and 2 are mapped, and any
     * other value gives record type -1 and reports nothing.
     */
    public int printType = 1;
    /**
     * Stays false if the activity was started with no extras at all, but initData defaults it to
     * true when extras exist without the key.
     */
    private boolean needSave;
    private int cardDirection;
    private String cardPath;
    private long cardId;
    private int templateId;
    /**
     * Built lazily in onStart and reused while showing; the other dialog is built lazily by
     * checkPrintPermission.
     */
    private DialogUtils.DialogBuilder startPermissionDialog;
    private DialogUtils.DialogBuilder previewPermissionDialog;

    @Override
    protected ImageView getContentView() {
        return contentView;
    }

    @Override
    protected ImageView getRotateView() {
        return rotateButton;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vcard_print_preview;
    }

    /**
     * Keys written here must match the keys read back in initData, so renaming one side alone
     * silently drops that value.
     */
    public static Bundle createArguments(boolean needSave, int cardDirection, String cardPath, long cardId, int templateId) {
        Bundle data = new Bundle();
        data.putBoolean("needSave", needSave);
        data.putInt("cardDirection", cardDirection);
        data.putString("cardPath", cardPath);
        data.putLong("cardId", cardId);
        data.putInt("templateId", templateId);
        return data;
    }

    @Override
    public void showUpdateError(String text) {
        ToastUtils.showMessage(mContext, text);
    }

    @Override
    public int getTemplateDirection() {
        return cardDirection;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public long getCardId() {
        return cardId;
    }

    @Override
    public String getBitmapPath() {
        return cardPath;
    }

    @Override
    public void showSaveError(String text) {
        ToastUtils.showMessage(mContext, text);
    }

    /**
     * Save and update both post an event of type 0, so subscribers cannot tell the two outcomes
     * apart by type.
     */
    @Override
    public void onSaveSuccess() {
        ToastUtils.showMessage(mContext, getString(R.string.save_success));
        VCardEvent event = new VCardEvent();
        event.setEventType(0);
        EventBusHelper.getDefault().post(event);
    }

    @Override
    public void onUpdateSuccess() {
        ToastUtils.showMessage(mContext, getString(R.string.modify_success));
        VCardEvent event = new VCardEvent();
        event.setEventType(0);
        EventBusHelper.getDefault().post(event);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void finishUI() {
        finish();
    }

    private void updatePaperInfo() {
        // Paper info is derived from the current preview size, so it must be refreshed after any
        // rotate or preview rebuild. With no preview there is nothing to measure; doPrint shows the
        // too-long message instead.
        if (previewBitmap == null) {
            return;
        }
        String sizeInfo = printInfoView.calculatePrintInfo(previewBitmap.getWidth(), previewBitmap.getHeight());
        paperInfoView.setText(sizeInfo);
    }

    @Override
    protected void refreshPreview() {
        super.refreshPreview();
        updatePaperInfo();
    }

    /**
     * Print count comes from the setting dialog, or 1 if it was never opened.
     */
    void doPrint() {
        if (previewBitmap == null) {
            ToastUtils.showMessage(mContext, getString(R.string.too_long_to_print));
            return;
        }
        int printCount = printSettingDialog == null ? 1 : printSettingDialog.getPrintCount();
        // The job gets its own mutable ARGB_8888 copy, so later rotation or rebuilding of
        // previewBitmap does not change what is printed.
        PrintSingleConfigModel model = new PrintSingleConfigModel(copyPreviewBitmap(), printCount);
        // Paper length is read from the info view at print time, so it reflects the latest setting
        // changes.
        model.setPrintRecord(getPrintRecordType(), printInfoView.getPaperLength());
        PrintManager.getInstance()
                .print(mContext, model, false);
    }

    private Bitmap copyPreviewBitmap() {
        return previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    // Print record type for the current print type, -1 when unknown
    private int getPrintRecordType() {
        // For example printType 2 maps to 10048, while 3 falls through to -1.
        switch (printType) {
            case 1:
                return 10045;
            case 2:
                return 10048;
            default:
                return -1;
        }
    }

    private PrintSettingInfoView.PrintCallback createPrintSettingCallback() {
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                // Created on first open and then reused, so the chosen print count survives
                // between openings; its record type is fixed from printType at creation.
                if (printSettingDialog == null) {
                    printSettingDialog = new PrintSettingDialog(CardBasePrintPreviewActivity.this,
                            createPrintInfoCallback(),
                            getPrintRecordType());
                }
                printSettingDialog.show();
            }

            @Override
            public int getPrintCount() {
                return printSettingDialog != null ? printSettingDialog.getPrintCount() : 1;
            }

            @Override
            public void doPrint() {
                // Stops before any statistics are reported when the device check fails and the
                // error dialog is shown.
                if (!checkPrintPermission()) {
                    return;
                }
                // Print types other than 1 and 2 report no events but still go on to the
                // permission request.
                switch (printType) {
                    case 1:
                        StatisticsReporter.report("161");
                        Analytics.logEvent("E1L_012");
                        break;
                    case 2:
                        StatisticsReporter.report("164");
                        Analytics.logEvent("E1L_012");
                        break;
                }
                getPrintRecordType();
                // Prints once the required permissions are granted
                CardPrintPermissions.requestPrintWithPermission(CardBasePrintPreviewActivity.this);
            }
        };
    }

    @Override
    protected void setListener() {
        // Kept in a field and handed to the info view, whose buttons drive the dialog, count and
        // print steps.
        printSettingCallback = createPrintSettingCallback();
        printInfoView.setCallback(printSettingCallback);
    }

    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> list) {
                // A change in the dialog rewrites the info lines and then recomputes the paper
                // label from the current preview.
                printInfoView.setPrintInfoContent(list);
                updatePaperInfo();
            }
        };
    }

    @Override
    protected void setDataToView() {
        // With more than one supported paper width the first line names the current paper width;
        // with null, an empty list or a single width it shows a count of 1 instead.
        List<String> printInfoItems = new ArrayList<String>();
        List<Integer> list = DeviceManager.getInstance().getSupportPaperWidths();
        if (list != null && list.size() > 1) {
            printInfoItems.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            printInfoItems.add(String.valueOf(1).concat(getString(R.string.info_print_count)));
        }
        printInfoView.setPrintInfoContent(printInfoItems);
    }

    protected abstract int getTitleRes();

    @Override
    protected void findViewById() {
        // Relies on needSave already being loaded, since the save button's visibility and listener
        // are decided here.
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
        printInfoView = (PrintSettingInfoView) findViewById(R.id.psiv_print_info);

        ImageView rightBtn = (ImageView) findViewById(R.id.title_right_btn);
        contentView = (ImageView) findViewById(R.id.iv_content);
        setTitle(getTitleRes());
        if (needSave) {
            rightBtn.setImageResource(R.drawable.nav_save_normal);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        RelativeLayout rlRootView = findViewById(R.id.rl_root_view);
        // The rotate button is created in code and added to the root RelativeLayout, which is why
        // its layout params can be cast to RelativeLayout.LayoutParams below.
        rotateButton = new ImageView(this);
        rotateButton.setImageResource(R.drawable.nav_rotate_clockwise);
        rlRootView.addView(rotateButton);
        rotateButton.setOnClickListener(new OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                // Rotation swaps the preview's width and height, so the paper label is recomputed
                // right after it.
                rotatePreview();
                updatePaperInfo();
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateButton.getLayoutParams();
        layoutParams.setMarginEnd(DensityUtils.dpToPx(this, 5.0F));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed at the start side of the right button, with a 5dp end margin and vertical
        // centring.
        layoutParams.addRule(RelativeLayout.START_OF, rightBtn.getId());
        refreshPreview();
        updatePaperInfo();
    }

    @Override
    protected void initData() {
        Analytics.logScreen("E1L_011");
        // With no extras the fields keep their defaults; a missing needSave key reads as true and
        // a missing direction as 0.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            needSave = arguments.getBoolean("needSave", true);
            cardDirection = arguments.getInt("cardDirection", 0);
            cardPath = arguments.getString("cardPath");
            cardId = arguments.getLong("cardId");
            templateId = arguments.getInt("templateId");
        }
    }

    /**
     * Runs on the main thread so a device switch can immediately show the error dialog when the
     * new device cannot print.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        checkPrintPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On F2s devices the materials check dialog appears on each start unless the never-show
        // preference is set, and is not shown twice if already up.
        if (DeviceManager.getInstance().isCurrentF2s()) {
            boolean isShowPermissionCheckDialog = !PreferenceUtils.isPaperTypeConfirmNeverShow();
            if (isShowPermissionCheckDialog) {
                if (startPermissionDialog == null) {
                    startPermissionDialog = DialogUtils.buildMaterialsCheckDialog(this);
                }
                if (!startPermissionDialog.isShowing()) {
                    startPermissionDialog.show();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Dialog references are dropped on stop, except a start dialog still showing, so fresh
        // dialogs are built on the next start or check.
        if (startPermissionDialog != null && !startPermissionDialog.isShowing()) {
            startPermissionDialog = null;
        }
        previewPermissionDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A start dialog still showing when the screen goes away is dismissed so its window does
        // not outlive the screen.
        if (startPermissionDialog != null) {
            startPermissionDialog.dismiss();
        }
        super.onDestroy();
    }

    // Shows the error dialog and returns false when the current device can't print
    private boolean checkPrintPermission() {
        // All three conditions must hold: an F2s device that is not ready and reports roll type
        // two.
        boolean showCannotPrintDialog = DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo();
        if (showCannotPrintDialog) {
            if (previewPermissionDialog == null) {
                previewPermissionDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (startPermissionDialog != null && startPermissionDialog.isShowing()) {
                startPermissionDialog.show();
            }
            if (!previewPermissionDialog.isShowing()) {
                previewPermissionDialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable when needSave attached this listener; uploads the current preview
            // with its direction and the subclass's card data.
            case R.id.title_right_btn:
                ((CardSavePresenter) mvpPresenter).uploadCardImage(this, previewBitmap, cardDirection, getCardData());
                break;
        }
    }

    public abstract String getCardData();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework result is passed on first, then the request code and grants go to
        // CardPrintPermissions to decide what happens next.
        CardPrintPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so that helpers in the same package can show the denied-permission message
     * on this screen.
     */
    void showLocationBluetoothPermissionDialog() {
        DialogUtils.showPermissionDeniedDialog(
                this,
                getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}

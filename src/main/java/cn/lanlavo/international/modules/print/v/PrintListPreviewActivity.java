/*
 * Hosts a StudyPrintPreviewFragment and owns the StudyPrintConfig that the fragment reaches
 * through the PreviewListener callbacks. Callers build the launch extras with one of the bundleFor
 * factories, and initData turns those extras into the config. findViewById creates and attaches
 * the fragment. Option callbacks such as onShowOptionChanged and onContentChosen update the config
 * and then ask the fragment to redraw. A paper-width change event either closes the screen or,
 * through pendingFinish, relaunches it on the next resume.
 */
package cn.lanlavo.international.modules.print.v;

import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import cn.lanlavo.international.modules.study.v.StudyOcrActivity;

import config.AppMode;

import analytics.Analytics;

import app.preview.StudyPrintPreviewFragment;

import org.greenrobot.eventbus.Subscribe;

import mvp.base.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

public class PrintListPreviewActivity extends MvpActivity
        implements StudyPrintPreviewFragment.PreviewListener {

    private int activityType = 0;
    private StudyPrintPreviewFragment previewFragment;
    private CorrectionInfoModel correctionInfo;
    /**
     * Set when a paper-width event arrives while the screen should be rebuilt rather than closed;
     * onResume consumes it and resets it.
     */
    private boolean pendingFinish = false;

    /**
     * Mode 1 extras also carry the caller's type, which findViewById reads back as
     * LAST_ACTIVITY_TYPE.
     */
    public static Bundle bundleForActivityType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("LAST_ACTIVITY_TYPE", type);
        bundle.putInt("print_mode", 1);
        return bundle;
    }

    /**
     * Passing a correction model makes initData turn on the QR toggle, and in mode 3 also the
     * number display.
     */
    public static Bundle bundleForCorrection(CorrectionInfoModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CorrectionInfoModel.class.getSimpleName(), model);
        bundle.putInt("print_mode", 3);
        return bundle;
    }

    /**
     * Mode 5 carries no model, so correctionInfo stays null and both QR flags start false.
     */
    public static Bundle bundleForEditor() {
        Bundle bundle = new Bundle();
        bundle.putInt("print_mode", 5);
        return bundle;
    }

    StudyPrintConfig printConfig;

    @Override
    public void onTypesettingChanged(int typesetting) {
        printConfig.typesetting = typesetting;
        previewFragment.loadImagesForMode(typesetting);
    }

    @Override
    public int getPaperType() {
        return previewFragment.getPaperType();
    }

    @Override
    public CorrectionInfoModel getCorrectionInfo() {
        return correctionInfo;
    }

    @Override
    public StudyPrintConfig getPrintConfig() {
        return printConfig;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public float getCustomLength() {
        return previewFragment.getCustomLength();
    }

    @Override
    protected void findViewById() {
        // The assignment inside the argument also records the caller's type, which is -1 when the
        // extra is absent, as with the correction and editor bundles.
        previewFragment = StudyPrintPreviewFragment.newInstance(
                activityType = getIntent().getIntExtra("LAST_ACTIVITY_TYPE", -1));
        replaceFragment(previewFragment, 0, 0);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public int getPrintCount() {
        return previewFragment.getPrintCount();
    }


    @Override
    protected void initData() {
        printConfig = new StudyPrintConfig();
        printConfig.rotateType = AppMode.getRotateType();
        correctionInfo = (CorrectionInfoModel) getIntent().getSerializableExtra(CorrectionInfoModel.class.getSimpleName());
        // Defaults to 2 when none of the factory bundles was used; only modes 3 and 4 get extra
        // setup below.
        printConfig.printMode = getIntent().getIntExtra("print_mode", 2);
        // Both the toggle's visibility and its initial state follow whether a correction model
        // arrived; for example, bundleForEditor yields false for both.
        printConfig.showQRToggleView = printConfig.isShowQRCode = correctionInfo != null;
        if (printConfig.printMode == 3) {
            // In mode 3 the number display starts on exactly when the QR toggle is shown.
            printConfig.isShowNum = printConfig.showQRToggleView;
        } else if (printConfig.printMode == 4) {
            printConfig.chooseMode = 1;
        }
    }

    @Override
    public void onPrintDensityChanged(String mac, int density) {
        previewFragment.onPrintDensityChanged(mac, density);
    }

    @Override
    public void onPaperLengthSelected(int currentLengthType, float maxPaperLength) {
        previewFragment.onPaperLengthSelected(currentLengthType, maxPaperLength);
    }

    @Override
    public void onShowOptionChanged(int mode, boolean isShow) {
        // 1: QR code toggle, 2: number toggle
        switch (mode) {
            case 1:
                printConfig.isShowQRCode = isShow;
                break;
            case 2:
                printConfig.isShowNum = isShow;
                break;
            default:
                break;
        }
        previewFragment.refreshView();
    }

    @Override
    protected void setDataToView() {
        Analytics.logEvent("E1Q_004");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_print_list_preview;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // Closes outright when a StudyOcrActivity is still open or in mode 4; otherwise it keeps
        // the fragment's data past destruction and defers a restart to onResume.
        if (BaseApplication.getInstance().hasActivity(StudyOcrActivity.class) || printConfig.printMode == 4) {
            finishUI();
        } else {
            previewFragment.setDeleteOnDestroy(false);
            pendingFinish = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing and then starting the same intent rebuilds the screen with identical extras
        // for the new paper width.
        if (pendingFinish) {
            finishUI();
            startActivity(getIntent());
            pendingFinish = false;
        }
    }

    @Override
    public void onContentChosen(int pos) {
        printConfig.chooseMode = pos;
        previewFragment.refreshView();
    }

    /**
     * The fragment's default type is the print mode itself, for example 3 for a correction bundle.
     */
    @Override
    public int getDefaultType() {
        return printConfig.printMode;
    }
}

/*
 * Routes a scan print preview request to the right screen. Callers build the extras with the
 * static bundle factories. findViewById reads the "action" value and does one of two things. For
 * an F1 series printer it forwards the same data to A4FileScanPreviewPrintActivity and finishes.
 * Otherwise it places a list or translation fragment in this activity. Event handlers reroute to
 * the A4 screen when the device changes, and restart this screen on resume after a paper-width
 * change. onStart may show a materials-check dialog for an F2s device.
 */
package cn.lanlavo.international.modules.miaoscan.ui.print;

import android.os.Bundle;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.ui.print.a4.A4FileScanPreviewPrintActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import analytics.Analytics;
import device.DeviceManager;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import app.printer3.PrinterSelector;
import app.scan.dialog.ScanMultiPrintFragment;
import app.scan.dialog.ScanTranslatePreviewFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanPrintPreviewActivity extends MvpActivity {
    /**
     * Holds the intent's "action" extra once findViewById has read it: 1 for translation, 2 for an
     * image list, 3 for a single image. The device-change handler reads it again to rebuild the A4
     * arguments.
     */
    private int actionType = 2;
    /**
     * Set by the paper-width event and cleared in onResume, so the restart waits until this screen
     * is next resumed.
     */
    private boolean paperWidthChanged = false;
    /**
     * Action 2. The list is stored under "list", the key that startListPreview and
     * onChangeDeviceEvent read back.
     */
    public static Bundle createListBundle(ArrayList<StudyImageDBModel> helpers) {
        Bundle args = new Bundle();
        args.putInt("action", 2);
        args.putSerializable("list", helpers);
        return args;
    }

    /**
     * Action 3 wraps one image in a one-element list, so it follows the same list path as action
     * 2. Only the action value passed on to ScanMultiPrintFragment differs.
     */
    public static Bundle createSingleImageBundle(StudyImageDBModel helper) {
        ArrayList<StudyImageDBModel> helpers = new ArrayList<>();
        helpers.add(helper);
        Bundle args = new Bundle();
        args.putInt("action", 3);
        args.putSerializable("list", helpers);
        return args;
    }

    /**
     * Action 1 carries the source and translated text. No "list" extra is written.
     */
    public static Bundle createTranslateBundle(String transFrom, String transTo) {
        Bundle args = new Bundle();
        args.putInt("action", 1);
        args.putString("transFrom", transFrom);
        args.putString("transTo", transTo);
        return args;
    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.preview));
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        // A missing extra falls back to 3, the single-image path. Any value other than 1, 2 or 3
        // adds no fragment.
        actionType = getIntent().getIntExtra("action", 3);
        switch (actionType) {
            case 3:
            case 2:
                startListPreview();
                break;

            case 1:
                startTranslatePreview();
                break;

        }
    }

    private void startListPreview() {
        ArrayList<StudyImageDBModel> helpers = (ArrayList<StudyImageDBModel>) getIntent().getSerializableExtra("list");
        // F1 series printers use the A4 page preview, so this screen hands over the list and
        // closes. Other printers show the list in a fragment here.
        if (PrinterSelector.isF1SeriesPrinter()) {
            startActivity(A4FileScanPreviewPrintActivity.class, A4FileScanPreviewPrintActivity.createListArgs(helpers));
            finishUI();
        } else {
            replaceFragment(ScanMultiPrintFragment.newInstance(helpers, actionType));
        }
    }

    private void startTranslatePreview() {
        String transFrom = getIntent().getStringExtra("transFrom");
        String transTo = getIntent().getStringExtra("transTo");
        // Same split as startListPreview. The action type is passed on so the A4 screen receives
        // it in its "action" extra.
        if (PrinterSelector.isF1SeriesPrinter()) {
            startActivity(A4FileScanPreviewPrintActivity.class, A4FileScanPreviewPrintActivity.createTranslateArgs(transFrom, transTo, actionType));
            finishUI();
        } else {
            replaceFragment(ScanTranslatePreviewFragment.newInstance(transFrom, transTo));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        Analytics.logEvent("E1J_004");
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * When the device becomes an F1 series printer, rebuilds the A4 arguments from this screen's
     * own intent and switches over. A single-image request (3) goes through createListArgs like a
     * list. showConfirm false makes the A4 screen's onStart skip its materials dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDeviceEvent(DeviceChangeEvent event) {
        if (PrinterSelector.isF1SeriesPrinter()) {
            Bundle args;
            if (actionType == 1) {
                args = A4FileScanPreviewPrintActivity.createTranslateArgs(getIntent().getStringExtra("transFrom"),
                        getIntent().getStringExtra("transTo"), actionType);
            } else {
                ArrayList<StudyImageDBModel> helpers = (ArrayList<StudyImageDBModel>) getIntent().getSerializableExtra("list");
                args = A4FileScanPreviewPrintActivity.createListArgs(helpers);
            }
            args.putBoolean("showConfirm", false);
            startActivity(A4FileScanPreviewPrintActivity.class, args);
            finishUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        paperWidthChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so it fires once. The same intent, with all its extras, starts
        // a fresh copy of this screen, and this copy finishes.
        if(paperWidthChanged) {
            paperWidthChanged = false;
            startActivity(getIntent());
            finishUI();
        }
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_scan_print_preview;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog appears only when showConfirm is absent or true, the current device is an
        // F2s, and the never-show preference is off. A builder that is kept is reused instead of
        // creating another.
        if(getIntent().getBooleanExtra("showConfirm", true)) {
            if(DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
                if(confirmDialog == null) {
                    confirmDialog = DialogUtils.buildMaterialsCheckDialog(this);
                }
                if(!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        }
    }

    private DialogUtils.DialogBuilder confirmDialog;

    @Override
    protected void onStop() {
        // Dropped on stop unless still showing, so onStart builds a new dialog for the next visible
        // cycle and does not stack a second one over a showing one.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog = null;
        }
        super.onStop();
    }
}

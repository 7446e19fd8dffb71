/*
 * Shows a paged preview of an office document and sends a chosen set of its pages to the connected
 * printer. setDataToView starts the flow: requestPassword asks for a password only when the
 * password-less check fails, then initPrintConfig builds the default configuration and loadPreview
 * asks the ConvertPresenter to convert the file, which answers through displayPath or
 * showEmptyView. displayPath installs a PdfPreviewFragment that reports page moves through
 * onPageChange, which refreshes the arrows, the page checkbox and the paper notice. The checkbox,
 * the print setting dialog callback and the print type in printConfig all share the selectedPages
 * list, which getSelectedCount, calculatePrintLength and startPrint read. doPrint checks the
 * device state first, and startPrint exports at most 30 pages as paths and hands them to
 * PrintManager.
 */
package cn.lanlavo.international.modules.office.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintPagesConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.office.m.OfficePrintConfig;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.modules.office.util.DocumentConverter;
import cn.lanlavo.international.modules.office.widget.PrintFontSeekBarView;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import app.util.DensityUtils;
import app.util.ToastUtils;
import app.session.UserManager;
import app.asynctask.ReactiveLoader;
import app.office.ui.PdfPreviewFragment;
import app.print3.PrintManager;
import defaults.DefaultValues;
import device.DeviceManager;
import dialog.pagepicker.PrintDialog;
import fenvetra.ConvertPresenter;
import officeview.OfficeView;
import pager2.PageChangeListener;
import event.DeviceChangeEvent;
import keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that acts as the presenter's OfficeView, as the preview fragment's page listener and as
 * the print setting bar's callback. Most actions return early or fall back while previewFragment
 * is null, which holds before the first conversion result and again during each reload.
 */
public class OfficePrintActivity extends MvpActivity<ConvertPresenter> implements OfficeView, PageChangeListener,
        PrintSettingInfoView.PrintCallback {
    // UI
    private View leftArrow;
    private View rightArrow;
    private CheckBox docCheckBox;
    private ImageView placeholderView;
    private View containerLayout;
    private TextView titleView;
    private PrintSettingInfoView printSettingInfoView;
    private TextView paperInfoView;

    private ImageView fontSettingView;
    private PrintFontSeekBarView fontSeekBar;
    /**
     * Bottom margin of the font button in its lowered position. It starts at 70 dp and is replaced
     * once the print setting bar has been measured.
     */
    private int panelTopOffset;
    /**
     * How far the font button rises while the font slider is open. After layout it is set so that
     * the raised margin, panelTopOffset plus this value, always comes to 120 dp.
     */
    private int slideDistance = 100;

    private DialogUtils.DialogBuilder startDialog;
    private DialogUtils.DialogBuilder connectDialog;

    // Data
    protected OfficeModel officeModel;
    protected String password;
    private OfficePrintConfig printConfig;
    /**
     * Cap on the pages exported in one print job and on the page count used for the length
     * estimate.
     */
    private final int maxPrintPages = 30;
    private PdfPreviewFragment previewFragment;
    // Pages left out when printing a custom selection
    private ArrayList<Integer> selectedPages = new ArrayList<>();
    /**
     * Set by the device change subscriber and read in onResume, which then reopens the screen.
     */
    private boolean deviceChanged = false;
    /**
     * Copy count taken from the print setting dialog when the user confirms it; getPrintCount
     * returns it.
     */
    private int printCount;
    private PrintDialog printSettingDialog;

    private void requestPassword(String path) {
        // When the file passes the check with a null password, setup continues at once. Otherwise
        // setup waits for the dialog, and cancelling it closes the screen.
        if (!DocumentConverter.checkPdfPassword(null, path)) {
            Dialog dialog = DialogUtils.showPasswordDialog(mContext);
            TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
            EditText editText = (EditText) dialog.findViewById(R.id.et_dialog_text);
            TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(v -> onPasswordCancel(dialog, v));
            confirm.setOnClickListener(v -> onPasswordConfirm(editText, path, dialog, v));
        } else {
            initPrintConfig();
        }
    }

    /**
     * Paper length for the pages that would be printed, with one split gap between neighbouring
     * pages. For example, pages 1000 px high with a 20 px split give 1000*3 + 20*2 = 3040 px for
     * three pages. The device converts that height at this bitmap width into centimetres.
     */
    private float calculatePrintLength() {
        if (previewFragment == null) {
            // With no preview yet there is no page size to measure, so the notice shows a length
            // of zero.
            return 0;
        }
        int bitmapWidth = previewFragment.getBitmapWidth();
        int bitmapHeight = previewFragment.getBitmapHeight();
        // The count comes from the print type, so the estimate matches the pages startPrint would
        // export, capped the same way at 30.
        int pageNum = Math.min(getSelectedCount(), maxPrintPages);
        int splitHeight = previewFragment.getSplitHeight();
        int totalHeight = bitmapHeight * pageNum + splitHeight * (pageNum - 1);
        return DeviceManager.getInstance().getLengthMm(bitmapWidth, totalHeight);
    }

    /**
     * Uses the same keys that initData reads from the intent, with an empty password for documents
     * that need none.
     */
    public static Bundle createArguments(OfficeModel item) {
        return createArgumentsWithPassword(item, "");
    }

    public static Bundle createArgumentsWithPassword(OfficeModel item, String password) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("officeModel", item);
        bundle.putString("officePassword", password);
        return bundle;
    }

    private void hideFontPanel() {
        // Guard for the layout case where the lowered offset is already greater than the slider's
        // height; then the button is left where it is.
        if (panelTopOffset > fontSeekBar.getHeight()) {
            return;
        }
        // Runs the rise in reverse, taking the bottom margin from panelTopOffset + slideDistance
        // down to panelTopOffset over 100 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(slideDistance, 0);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fontSettingView.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(mContext, 16), 0, 0, (int) (panelTopOffset + value));
                fontSettingView.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    private void initPrintConfig() {
        // The progress indicator stays up until displayPath or showEmptyView hides it after the
        // conversion.
        progressShow();
        printConfig = new OfficePrintConfig();
        // Defaults are one copy and print type 1, all pages. This is why selectedPages starts
        // empty.
        printConfig.setPrintCount(1);
        printConfig.setPrintType(1);
        printConfig.setCurrentDeviceSeries(DeviceManager.getInstance().getDevSeries());
        printConfig.setNeedShowHoleAndDivider(DefaultValues.getDefaultFlag());
        // The binding hole and divider choices are loaded from the user's preferences only when
        // the default flag allows them; startPrint saves them back under the same condition.
        if (printConfig.isNeedShowHoleAndDivider()) {
            printConfig.setShowBindingHole(PreferenceUtils.isOfficePrintShowBindingHole(UserManager.getInstance().getLoginResult().userId));
            printConfig.setShowDivider(PreferenceUtils.isOfficePrintShowDivider(UserManager.getInstance().getLoginResult().userId));
        }
        printConfig.setOfficeDeviceType(DefaultValues.getMinLimit());

        // Document types 2 and 3 have a per-user, per-device-type font adjustment. Only these
        // types show the font button, and startPrint stores the adjustment back for the same type.
        switch (officeModel.getType()) {
            case 2:
                printConfig.setFontAdjust(PreferenceUtils.getOfficePrintWordFontAdjust(printConfig.getOfficeDeviceType(), UserManager.getInstance().getLoginResult().userId));
                fontSettingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                printConfig.setFontAdjust(PreferenceUtils.getOfficePrintTxtFontAdjust(printConfig.getOfficeDeviceType(), UserManager.getInstance().getLoginResult().userId));
                fontSettingView.setVisibility(View.VISIBLE);
                break;

            default:
                fontSettingView.setVisibility(View.GONE);
                break;
        }
        // The slider is set before the first preview, so its position matches the font size that
        // loadPreview sends to the converter.
        fontSeekBar.setStepProgress(printConfig.getFontAdjust());

        ArrayList<String> infoContentList = new ArrayList<>();
        // The info bar starts with a copy count of 1, matching setPrintCount(1) above.
        infoContentList.add(String.valueOf(1).concat(getString(R.string.info_print_count)));
        printSettingInfoView.setPrintInfoContent(infoContentList);
        printSettingInfoView.setConnectDeviceType(2);
        // The preview can only load after printConfig exists, because loadPreview reads the font
        // adjustment from it.
        loadPreview();
    }

    private void onPasswordCancel(Dialog dialog, View view) {
        dialog.dismiss();
        finishUI();
    }

    private void onPasswordConfirm(EditText editText, String path, Dialog dialog, View view) {
        if (editText != null) {
            String input = editText.getText().toString();
            // A wrong entry clears the field and leaves the dialog open. The user can retry as
            // often as needed or cancel.
            if (DocumentConverter.checkPdfPassword(input, path)) {
                dialog.dismiss();
                KeyboardUtils.hideKeyboard(mContext);
                // The accepted password is kept so that displayPath can pass it to the preview
                // fragment.
                password = input;
                initPrintConfig();
            } else {
                editText.setText("");
                ToastUtils.showText(mContext, getString(R.string.office_pdf_password_wrong_notice));
            }
        }
    }

    private void onPreviousPage(View view) {
        if (previewFragment != null) {
            previewFragment.previousPage();
        }
    }

    private void onNextPage(View view) {
        if (previewFragment != null) {
            previewFragment.nextPage();
        }
    }

    private void onSelectPage(View view) {
        if (previewFragment != null) {
            Integer currentPage = previewFragment.getCurrentPageNumber();
            // A CheckBox has already toggled when its click listener runs, so checked means the
            // user has just included the current page, which is then taken off the exclusion list.
            if (docCheckBox.isChecked()) {
                selectedPages.remove(currentPage);
            } else {
                // When the user unchecks a page in all-pages mode, the list restarts empty and
                // only this page is excluded. For example, with 10 pages, unchecking page 4 gives
                // [4], and getSelectedCount returns 9.
                if (printConfig.getPrintType() == 1) {
                    selectedPages.clear();
                } else if (printConfig.getPrintType() == 2) {
                    // In current-page mode every page is listed and the current one is already
                    // among them. Switching to custom mode then leaves getSelectedCount at 0.
                    selectedPages.clear();
                    for (int i = 1; i <= previewFragment.getPageCount(); i++) {
                        selectedPages.add(i);
                    }
                }
                if (!selectedPages.contains(currentPage)) {
                    selectedPages.add(currentPage);
                }
                // Any uncheck moves the screen into custom mode 3, where selectedPages is read as
                // the pages left out.
                printConfig.setPrintType(3);
            }
            updateBottomNotice();
            // Keeps an open or reused dialog in step with the checkbox choices.
            if (printSettingDialog != null) {
                printSettingDialog.setSelectedPages(selectedPages);
            }
        }
    }

    private void onFontSettingClick(View view) {
        // Toggles the slider and swaps the button icon. The button moves back down when the slider
        // hides and moves up when it shows.
        if (fontSeekBar.getVisibility() == View.VISIBLE) {
            fontSettingView.setImageDrawable(getResources().getDrawable(R.drawable.print_text_def));
            fontSeekBar.hideSeekBar();
            hideFontPanel();
        } else {
            fontSettingView.setImageDrawable(getResources().getDrawable(R.drawable.print_text_sel));
            fontSeekBar.showSeekBar();
            showFontPanel();
        }
    }

    private void loadPreview() {
        // Navigation and page selection stay disabled until the new fragment reports its first
        // page through onPageChange.
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(false);
        docCheckBox.setEnabled(false);
        // Clearing the fragment makes page actions, the notice and printing no-ops while the file
        // is converted again.
        previewFragment = null;
        placeholderView.setVisibility(View.VISIBLE);
        // Posting waits until the container has been laid out, so its width and height are not
        // zero. A 1080 by 1620 container gives an aspect ratio of about 0.667 for the pages.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                mvpPresenter.convert(officeModel.getPath(), printConfig.getFontAdjust(),
                        (containerLayout.getWidth() * 1.0f) / (containerLayout.getHeight()));
            }
        });
    }

    private void updateBottomNotice() {
        // Both views are needed: the info bar formats the length, and the fragment supplies page
        // sizes.
        if (printSettingInfoView == null || previewFragment == null) {
            return;
        }
        int pages = getSelectedCount();
        float length = calculatePrintLength();
        // The notice gets the page count, the printer's paper width divided by ten, and the
        // estimated length; the info bar then adds its own paper-length text.
        String content = getViewString(R.string.office_bottom_notice, pages,
                DeviceManager.getInstance().getPrintPaperWidth() / 10f, length);
        content = printSettingInfoView.withPaperLength(content, length);
        paperInfoView.setText(content);
    }

    private void showFontPanel() {
        // Same guard as hideFontPanel, so both directions either move the button or leave it alone
        // together.
        if (panelTopOffset > fontSeekBar.getHeight()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, slideDistance);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fontSettingView.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(mContext, 16), 0, 0, (int) (panelTopOffset + value));
                fontSettingView.setLayoutParams(layoutParams);
            }
        });
        // The 300 ms delay lets the slider start to appear before the button rises above it.
        animator.setStartDelay(300);
        animator.start();
    }

    // Print types: 1 all pages, 2 current page, 3 custom selection
    private int getSelectedCount() {
        if (previewFragment == null) {
            // Before a preview exists, one page is assumed.
            return 1;
        }
        switch (printConfig.getPrintType()) {
            case 1:
                return previewFragment.getPageCount();
            case 2:
                return 1;
            case 3:
                // In custom mode the list holds excluded pages. For example, 10 pages with [2, 5,
                // 9] excluded gives 7.
                return previewFragment.getPageCount() - selectedPages.size();
            default:
                return 1;
        }
    }

    private void refreshCbStatus() {
        if (docCheckBox != null) {
            // In whole-document and current-page modes the checkbox always shows checked. In
            // custom mode it shows whether the current page is off the exclusion list.
            if (printConfig.getPrintType() == 1 ||
                    printConfig.getPrintType() == 2) {
                docCheckBox.setChecked(true);
            } else {
                if (previewFragment != null) {
                    docCheckBox.setChecked(!selectedPages.contains(previewFragment.getCurrentPageNumber()));
                }
            }
        }
    }

    private boolean checkPrinterConnected() {
        // Printing is allowed unless the current device is F2s, is not ready and uses roll type
        // two. Only that combination shows the materials error dialog and blocks the print.
        if (!DeviceManager.getInstance().isCurrentF2s() || DeviceManager.getInstance().isReady()
                || !DeviceManager.getInstance().isRollTypeTwo()) {
            return true;
        } else {
            if (connectDialog == null) {
                // Built lazily and reused until onStop drops it, so repeated checks do not create
                // a new dialog each time.
                connectDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (startDialog != null && startDialog.isShowing()) {
                startDialog.show();
            }
            // Showing only when hidden keeps a burst of device events from stacking the same
            // dialog.
            if (!connectDialog.isShowing()) {
                connectDialog.show();
            }
            return false;
        }
    }

    @Override
    protected ConvertPresenter createPresenter() {
        return new ConvertPresenter(this);
    }

    @Override
    public void displayPath(String file) {
        // Called with the converted file. Hiding the progress indicator here ends the spinner
        // started by initPrintConfig.
        progressHide();
        placeholderView.setVisibility(View.GONE);
        // The fragment gets the device series, the divider and hole choices, and the PDF password
        // captured so far. It reports page moves back to this screen through onPageChange.
        previewFragment = PdfPreviewFragment.newInstance(file, this, printConfig.getCurrentDeviceSeries(),
                printConfig.isShowDivider(), printConfig.isShowBindingHole(), password);
        replaceFragment(previewFragment);
    }

    protected void startPrint() {
        if (previewFragment == null) {
            return;
        }

        progressShow();
        // The font adjustment and hole/divider choices are saved before the export starts, so the
        // next session opens with what was printed even if the export fails.
        if (officeModel.getType() == 3) {
            PreferenceUtils.setOfficePrintTxtFontAdjust(printConfig.getOfficeDeviceType(),
                    UserManager.getInstance().getLoginResult().userId, printConfig.getFontAdjust());
        } else if (officeModel.getType() == 2) {
            PreferenceUtils.setOfficePrintWordFontAdjust(printConfig.getOfficeDeviceType(),
                    UserManager.getInstance().getLoginResult().userId, printConfig.getFontAdjust());
        }
        if (printConfig.isNeedShowHoleAndDivider()) {
            PreferenceUtils.setOfficePrintShowBindingHole(UserManager.getInstance().getLoginResult().userId,
                    printConfig.isShowBindingHole());
            PreferenceUtils.setOfficePrintShowDivider(UserManager.getInstance().getLoginResult().userId,
                    printConfig.isShowDivider());
        }

        // Pages are exported in compute. onResult or onDraftError then hides the progress
        // indicator and reports the result.
        new ReactiveLoader<List<String>>() {

            @Override
            protected void onDraftError(String msg) {
                progressHide();
                ToastUtils.showText(OfficePrintActivity.this, getViewString(R.string.office_print_data_create_failed));
            }

            @Override
            protected List<String> compute() {
                List<String> paths;
                switch (printConfig.getPrintType()) {
                    case 1:
                        int total = previewFragment.getPageCount();
                        // All-pages mode prints pages 1 to 30 at most. A 45-page document prints
                        // pages 1 to 30.
                        if (total > maxPrintPages) {
                            total = maxPrintPages;
                        }
                        paths = previewFragment.exportPageRange(1, total);
                        break;
                    case 3:
                        List<Integer> pages = new ArrayList<>();
                        // Custom mode takes the first 30 pages not on the exclusion list, in page
                        // order. For example, with 40 pages and page 3 excluded, the export runs
                        // up to page 31.
                        for (int i = 1; i <= previewFragment.getPageCount(); i++) {
                            if (!selectedPages.contains(i)) {
                                pages.add(i);
                                if (pages.size() >= maxPrintPages) {
                                    break;
                                }
                            }
                        }
                        paths = previewFragment.exportSelectedPages(pages);
                        break;
                    default:
                        // Current-page mode, and any other type, exports only the page on screen.
                        paths = previewFragment.exportPageRange(previewFragment.getCurrentPageNumber(),
                                previewFragment.getCurrentPageNumber());
                        break;
                }
                return paths;
            }

            @Override
            protected void onResult(List<String> paths) {
                // The visible page is redrawn before the lifecycle check, so this also runs when
                // the screen is no longer active.
                previewFragment.refreshCurrentPage();
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                // A null result and an empty list get different messages: null means the export
                // failed, and empty means no page was chosen.
                if (paths == null) {
                    ToastUtils.showText(OfficePrintActivity.this, getViewString(R.string.data_error));
                    return;
                }
                if (paths.size() == 0) {
                    ToastUtils.showText(mContext, getViewString(R.string.office_print_no_print_page));
                    return;
                }

                // Without an opened dialog the job prints one copy. The length comes from the same
                // print type and 30-page cap as the export.
                int printCount = printSettingDialog == null ? 1 : printSettingDialog.getPrintCount();
                PrintPagesConfigModel printPagesConfigModel = new PrintPagesConfigModel(printCount,
                        calculatePrintLength());
                printPagesConfigModel.setPathList(paths);
                PrintManager.getInstance().printPages(mContext, printPagesConfigModel);
            }
        }.load();
    }

    @Override
    public void showEmptyView() {
        progressHide();
        ToastUtils.show(this, R.string.can_not_open_file);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void doPrint() {
        // When the device check fails, the error dialog is already showing and nothing else
        // happens.
        if (!checkPrinterConnected()) {
            return;
        }
        OfficePrintPermission.requestLocationPermission(this);
    }

    @Override
    protected void findViewById() {
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        docCheckBox = (CheckBox) findViewById(R.id.cb_doc);
        placeholderView = (ImageView) findViewById(R.id.iv_placeholder);
        containerLayout = findViewById(R.id.layout_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.psiv_print_info);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);

        fontSettingView = (ImageView) findViewById(R.id.iv_font_setting);
        fontSeekBar = (PrintFontSeekBarView) findViewById(R.id.pfsb_seek_bar);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public int getPrintCount() {
        return printCount;
    }


    @Override
    protected void initData() {
        // The serializable model and password come from the intent under the keys set by
        // createArguments. setDataToView repeats the null check, so setup still stops if the model
        // is missing.
        officeModel = (OfficeModel) getIntent().getSerializableExtra("officeModel");
        password = getIntent().getStringExtra("officePassword");
        if (officeModel == null) {
            finishUI();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.office_activity_office_print;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // The same DeviceChangeEvent also reaches onDeviceConnectionChange, so each event both
        // rechecks the device and marks the screen for a restart.
        checkPrinterConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectionChange(DeviceChangeEvent event) {
        deviceChanged = true;
    }

    @Override
    public void onPageChange(int currentPage, int pageCount) {
        // Pages can be reported before findViewById has run; then the event is ignored.
        if (leftArrow == null || rightArrow == null || docCheckBox == null) {
            return;
        }
        // Arrows are hidden for a one-page document. Otherwise they are enabled by position: on
        // page 1 of 5 only the right arrow works.
        if (pageCount == 1) {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }
        rightArrow.setEnabled(currentPage < pageCount);
        leftArrow.setEnabled(currentPage > 1);
        docCheckBox.setEnabled(true);
        docCheckBox.setText(getViewString(R.string.office_print_page_num, currentPage, pageCount));
        updateBottomNotice();
        // The checkbox is refreshed after the notice, so it reflects the new current page in
        // custom mode.
        refreshCbStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A device change reopens this screen with the same intent, so the preview and
        // configuration are rebuilt for the new device.
        if (deviceChanged) {
            startActivity(getIntent());
            finishUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The materials check dialog appears on each start for the F2s device until the user turns
        // it off. It is reused while still showing, so it is not opened twice.
        if (DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (startDialog == null) {
                startDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!startDialog.isShowing()) {
                startDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Both dialogs are dropped on stop, so onStart and checkPrinterConnected build fresh ones;
        // a start dialog still showing is kept, so onStart does not stack a second one.
        if (startDialog != null && !startDialog.isShowing()) {
            startDialog = null;
        }
        connectDialog = null;
        super.onStop();
    }

    @Override
    protected void setDataToView() {
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        titleView.setText(getViewString(R.string.preview));
        if (officeModel == null) {
            finishUI();
            return;
        }
        requestPassword(officeModel.getPath());

        // This provisional 70 dp offset is used until the post below runs.
        panelTopOffset = DensityUtils.dpToPx(mContext, 70);
        printSettingInfoView.post(new Runnable() {
            @Override
            public void run() {
                // Example: with the bar 60 px high at density 1, the offset becomes 70 px and the
                // rise 50 px, so the raised margin is 120 px.
                int printSettingInfoHeight = printSettingInfoView.getHeight();
                panelTopOffset = printSettingInfoHeight + DensityUtils.dpToPx(mContext, 10);
                slideDistance = DensityUtils.dpToPx(mContext, 100) +
                        DensityUtils.dpToPx(mContext, 10) - printSettingInfoHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fontSettingView.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(mContext, 16), 0, 0, panelTopOffset);
                fontSettingView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void setListener() {
        leftArrow.setOnClickListener(v -> onPreviousPage(v));
        rightArrow.setOnClickListener(v -> onNextPage(v));
        docCheckBox.setOnClickListener(v -> onSelectPage(v));
        printSettingInfoView.setCallback(this);

        fontSettingView.setOnClickListener(v -> onFontSettingClick(v));
        fontSeekBar.setSeekBarListener(new PrintFontSeekBarView.SeekBarListener() {
            @Override
            public void onFontAdjust(int progress) {
                // Each slider step stores the new adjustment and converts the document again, so
                // the preview and later exports use the new font size.
                printConfig.setFontAdjust(progress);
                loadPreview();
            }

            @Override
            public void close() {
                fontSeekBar.hideSeekBar();
                hideFontPanel();
            }
        });
    }

    @Override
    public void showPrintSettingDialog() {
        if (previewFragment == null) {
            return;
        }
        // The dialog is created once, from the page count, mode and hole/divider state at the
        // first open. Later opens show the same instance, kept up to date through
        // setSelectedPages.
        if (printSettingDialog == null) {
            printSettingDialog = new PrintDialog(mContext, printSettingCallback, 10042);
            printSettingDialog.setTotalPages(previewFragment.getPageCount());
            printSettingDialog.setPageMode(printConfig.getPrintType());
            printSettingDialog.setAuxVisible(printConfig.isNeedShowHoleAndDivider());
            printSettingDialog.setHoleAndDivider(printConfig.isShowBindingHole(), printConfig.isShowDivider());
        }
        printSettingDialog.show();
    }

    private final PrintDialog.SettingCompleteListener printSettingCallback = new PrintDialog.SettingCompleteListener() {
        @Override
        public void settingComplete(PrintDialog.PageSettings pageSettings) {
            // The range is applied before the mode, so the exclusion list is already filled when
            // mode 3 passes it to the dialog and refreshes the checkbox.
            onRangeChanged(pageSettings.getStart(), pageSettings.getEnd());
            onPageModeChanged(pageSettings.getType());
            onHoleAndDividerChanged(pageSettings.isHole(),pageSettings.isDivider());
            printSettingInfoView.setPrintInfoContent(pageSettings.getPages());
            // The confirmed copy count is stored for getPrintCount. startPrint reads the dialog's
            // count directly.
            printCount = printSettingDialog.getPrintCount();
        }

        public void onHoleAndDividerChanged(boolean hole, boolean divider) {
            printConfig.setShowBindingHole(hole);
            printConfig.setShowDivider(divider);
            if (previewFragment != null) {
                // The preview is redrawn with the new divider and hole choices without converting
                // the file again.
                previewFragment.applyDisplayOptions(divider, hole);
            }
        }

        public void onRangeChanged(int startPage, int endPage) {
            if (printConfig == null || previewFragment == null) {
                return;
            }
            selectedPages.clear();
            // The range becomes the pages outside it. For example, 10 pages with range 3 to 6 give
            // [1, 2, 7, 8, 9, 10], leaving 4 pages to print in custom mode.
            for (int index = 1; index <= startPage - 1; index++) {
                selectedPages.add(index);
            }
            for (int index = endPage + 1; index <= previewFragment.getPageCount(); index++) {
                selectedPages.add(index);
            }
            updateBottomNotice();
            refreshCbStatus();
        }

        public void onPageModeChanged(int mode) {
            printConfig.setPrintType(mode);
            // Modes 1 and 2 force the checkbox to checked. Mode 3 sends the exclusion list to the
            // dialog and shows the current page's state. Each mode also refreshes the notice.
            switch (mode) {
                case 1:
                    if (printConfig == null) {
                        return;
                    }
                    printConfig.setPrintType(1);
                    if (docCheckBox != null) {
                        docCheckBox.setChecked(true);
                    }
                    updateBottomNotice();
                    return;
                case 2:
                    if (printConfig == null) {
                        return;
                    }
                    if (docCheckBox != null) {
                        docCheckBox.setChecked(true);
                    }
                    printConfig.setPrintType(2);
                    updateBottomNotice();
                    break;
                case 3:
                    if (printConfig == null) {
                        return;
                    }
                    printConfig.setPrintType(3);
                    if (printSettingDialog != null) {
                        printSettingDialog.setSelectedPages(selectedPages);
                    }
                    refreshCbStatus();
                    updateBottomNotice();
                    break;
            }
        }
    };
}

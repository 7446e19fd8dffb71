/*
 * Builds a dimmed print-settings dialog from child fragments chosen by a mode number supplied by
 * the host activity. The host must implement PrintSettingListener, which bundles every child
 * panel's listener interface. getDefaultType selects which of five layouts fills the fixed
 * containers with content choice, pen type, paper length, toggle and density panels. The complete
 * button dismisses the dialog and then lets the paper length panel commit a custom length.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import app.dialog2.BaseDialogFragment;
import app.util.DensityUtils;
import config.AppMode;
import print.density.PrintDensityFragment;

public class PrintSettingDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Stays null if the host does not implement PrintSettingListener. Unlike PaperLengthFragment,
     * nothing is thrown, and findViewById then adds no panels at all.
     */
    PrintSettingListener listener;
    /**
     * Overwritten by listener.getDefaultType in findViewById before it is used.
     */
    private int printMode = 4;//展示模式

    /**
     * Kept so the complete button can call confirmLength. It stays null in mode 4, which adds no
     * paper length panel, and the button then only dismisses.
     */
    private PaperLengthFragment paperLengthFragment;

    /**
     * Read from the listener before the mode switch, because addChoosePrintFragments reads its
     * showQRToggleView flag.
     */
    private StudyPrintConfig printConfig;

    public static PrintSettingDialog newInstance() {
        Bundle args = new Bundle();
        PrintSettingDialog fragment = new PrintSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for mode 2. The pen type panel appears only when AppMode is 1, and the paper length
     * divider is shown exactly when that panel is above it.
     */
    private void addBasicFragments() {
        //云笔记-手写样式
        boolean isPenVisible = false;//是否展示笔样式
        if (AppMode.getMode() == 1) {
            isPenVisible = true;
            addChildFragment(TypeSettingFragment.newInstance(false),
                    TypeSettingFragment.class.getSimpleName(),
                    R.id.fl_type_setting);
        }
        //纸张大小
        paperLengthFragment = PaperLengthFragment.newInstance(isPenVisible);
        addChildFragment(paperLengthFragment,
                PaperLengthFragment.class.getSimpleName(),
                R.id.fl_container_pen_size);
    }

    /**
     * 打印内容选择
     */
    private void addChoosePrintFragments() {
        //打印内容选择
        addChildFragment(PrintChooseContentDialog.newInstance(0),
                PrintChooseContentDialog.class.getSimpleName(),
                R.id.fl_container_choose_content);
        //云笔记-手写样式
        if (AppMode.getMode() == 1) {
            addChildFragment(TypeSettingFragment.newInstance(true),
                    TypeSettingFragment.class.getSimpleName(),
                    R.id.fl_type_setting);
        }
        //纸张大小
        paperLengthFragment = PaperLengthFragment.newDefaultInstance();
        // In this layout the paper length panel always shows its divider, whatever the app mode.
        addChildFragment(paperLengthFragment,
                PaperLengthFragment.class.getSimpleName(),
                R.id.fl_container_pen_size);
        //二维码、题序开关
        if (printConfig.showQRToggleView) {
            // The two toggle panels are added only when the config asks for them. Type 1 goes into
            // the QR code container and type 2 into the order container.
            addChildFragment(PrintToggleFragment.newInstance(1),
                    PrintChooseContentDialog.class.getSimpleName(),
                    R.id.fl_container_toggle_qrcode);
            addChildFragment(PrintToggleFragment.newInstance(2),
                    PrintChooseContentDialog.class.getSimpleName(),
                    R.id.fl_container_toggle_order);
        }
    }

    /**
     * 设置笔样式、定长等基本设置
     */
    private void addTypeSettingFragments() {
        //云笔记-手写样式
        boolean isPenVisible = false;//是否展示笔样式
        if (AppMode.getMode() == 1) {
            isPenVisible = true;
            // Used for mode 1, with the same panels and divider rule as addBasicFragments.
            addChildFragment(TypeSettingFragment.newInstance(false),
                    TypeSettingFragment.class.getSimpleName(),
                    R.id.fl_type_setting);
        }
        //纸张大小
        paperLengthFragment = PaperLengthFragment.newInstance(isPenVisible);
        addChildFragment(paperLengthFragment,
                PaperLengthFragment.class.getSimpleName(),
                R.id.fl_container_pen_size);
    }

    /**
     * 设置内容选择、类型选择
     */
    private void addContentSettingFragments() {
        //打印内容选择
        addChildFragment(PrintChooseContentDialog.newInstance(1),
                PrintChooseContentDialog.class.getSimpleName(),
                R.id.fl_container_choose_content);
        //云笔记-手写样式
        addChildFragment(TypeSettingFragment.newInstance(true),
                TypeSettingFragment.class.getSimpleName(),
                R.id.fl_type_setting);
    }

    /**
     * 纸张大小、纸张密度
     */
    private void addDensityFragments() {
        //打印内容选择
        addChildFragment(PrintChooseContentDialog.newInstance(0),
                PrintChooseContentDialog.class.getSimpleName(),
                R.id.fl_container_choose_content);
        //云笔记-手写样式
        if (AppMode.getMode() == 1) {

            // Density mode shows the pen type panel with argument true, and only when AppMode is
            // 1.
            addChildFragment(TypeSettingFragment.newInstance(true),
                    TypeSettingFragment.class.getSimpleName(),
                    R.id.fl_type_setting);
        }
        //纸张大小
        paperLengthFragment = PaperLengthFragment.newDefaultInstance();
        // The density panel follows; findViewById returns right after this layout so it is not
        // added a second time.
        addChildFragment(paperLengthFragment,
                PaperLengthFragment.class.getSimpleName(),
                R.id.fl_container_pen_size);
        //纸张密度设置
        addChildFragment(PrintDensityFragment.newInstance(),
                PrintDensityFragment.class.getSimpleName(),
                R.id.fl_container_density);
    }

    @Override
    protected void findViewById() {
        // Without a listener there is no mode or config to read, so the dialog stays empty.
        if (listener == null) return;
        printMode = listener.getDefaultType();
        printConfig = listener.getPrintConfig();
        LinearLayout llMenu = (LinearLayout) findViewById(R.id.ll_menu);
        // The menu is pushed down by a fifth of the screen height; for example, a 1920 px tall
        // screen gives 384 px of top padding.
        int topPadding = DensityUtils.getScreenHeight(BaseApplication.getInstance()) / 5;
        llMenu.setPadding(0, topPadding, 0, 0);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_complete).setOnClickListener(this);

        // Mode 3 gives content choice with toggles, 2 and 1 give the pen and length settings, 4
        // gives content and pen type, and 5 gives the density layout. Every mode except 5,
        // including unknown values, then gets the density panel added below the switch.
        switch (printMode) {
            case 3:
                addChoosePrintFragments();
                break;
            case 2:
                addBasicFragments();
                break;
            case 1:
                addTypeSettingFragments();
                break;
            case 4:
                // This layout adds no paper length panel, so paperLengthFragment stays null.
                addContentSettingFragments();
                break;
            case 5:
                addDensityFragments();
                // addDensityFragments already added the density panel, so this return keeps it
                // from being added twice.
                return;
        }
        //纸张密度设置
        addChildFragment(PrintDensityFragment.newInstance(),
                PrintDensityFragment.class.getSimpleName(),
                R.id.fl_container_density);
    }

    @Override
    protected void initData() {
        // Sets the dimming behind the dialog to 60 percent.
        setDimAmount(0.6f);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_dialog_study_print_setting;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PrintSettingListener) {
            listener = (PrintSettingListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_complete:
                // Fixed sizes were reported when tapped, so confirmLength only adds something when
                // the custom entry is selected with a positive whole number.
                dismiss();
                if (paperLengthFragment != null)
                    paperLengthFragment.confirmLength();
                break;
        }
    }

    /**
     * A single host activity implements every child panel's callback through this interface. Its
     * getDefaultType value drives both this dialog's layout choice and PaperLengthFragment's title
     * mode.
     */
    public interface PrintSettingListener extends PrintToggleFragment.ToggleListener,
            PaperLengthFragment.PaperLengthListener,
            PrintDensityFragment.PrintDensityListener,
            PrintChooseContentDialog.PrintChooseListener,
            TypeSettingFragment.TypeSettingListener {

        @Override
        StudyPrintConfig getPrintConfig();

        @Override
        int getDefaultType();
    }
}

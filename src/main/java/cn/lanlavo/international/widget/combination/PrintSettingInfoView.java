/*
 * Print bar for an editor screen. It shows the paper type, a list of info rows, a print-settings
 * entry and a print button, and forwards actions to a PrintCallback. print() checks the device in
 * order: offline opens the connect screen, a not-ready F2s shows a status dialog, otherwise the
 * callback prints. It listens on EventBus while attached to refresh the paper type, and
 * languageType picks one of two string templates.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import device.DeviceManager;
import device.navigation.DeviceNavigator;
import event.DeviceChangeEvent;
import event.StatusDialogShownEvent;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.v.DevStatusDialog;
import cn.lanlavo.international.utils.LogUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PrintSettingInfoView extends LinearLayout {
    /**
     * The length last set by formatPrintInfo, calculatePrintInfo, withPaperLength or
     * setPaperLength; it is 0 until one of them runs.
     */
    private float paperLength = 0f;
    /**
     * 1 selects the ch_ string resources in the formatting methods and in updateLanguageTexts; any
     * other value, including the default 0, uses the plain ones.
     */
    private int languageType;
    private TextView paperTypeView;
    /**
     * Passed to DeviceNavigator.openDeviceConnect when print finds the device offline. It stays 2
     * unless setConnectDeviceType changes it.
     */
    private int connectDeviceType = 2;
    private LinearLayout printInfoLayout;
    TextView printSettingView;
    TextView printImmediatelyView;
    /**
     * Protected so the permission subclass can assign it. Every use in this class checks it for
     * null.
     */
    protected PrintCallback callback;

    public PrintSettingInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * In the layout editor preview this returns 0 without touching DeviceManager. Otherwise it
     * stores and returns DeviceManager's getLengthMm result for the given size.
     */
    private float calculatePaperLength(int editWidth, int editHeight) {
        if (isInEditMode()) {
            return 0;
        }
        paperLength = DeviceManager.getInstance().getLengthMm(editWidth, editHeight);
        return paperLength;
    }

    public PrintSettingInfoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private String getPaperType() {
        // The fold text is used only when the device is both roll type two and isWidth210; any
        // other combination gives the regular text.
        if (DeviceManager.getInstance().isRollTypeTwo() && DeviceManager.getInstance().isWidth210()) {
            return getContext().getString(R.string.f2s_fold);
        } else {
            return getContext().getString(R.string.f2s_regular);
        }
    }

    /**
     * Defaults to one copy when no callback is set, so calculatePrintInfo then reports a single
     * length.
     */
    private int getPrintCount() {
        return callback == null ? 1 : callback.getPrintCount();
    }

    protected void onPrintRequested() {
        print();
    }

    public void print() {
        // Offline takes priority: nothing else is checked and doPrint is not called.
        if (!DeviceManager.getInstance().isDeviceOnline()) {
            DeviceNavigator.openDeviceConnect(getContext(), connectDeviceType);
            return;
        }
        // Not being ready is treated as short on paper here. The print is stopped and a status dialog
        // is shown instead.
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()) {
            DevStatusDialog.DeviceStatus deviceStatus = DevStatusDialog.DeviceStatus.getInstance();
            deviceStatus.setLackPaper(true);
            // The shared DeviceStatus showing flag stops a second dialog activity from starting.
            // When one is already showing, an event is posted instead.
            if (!deviceStatus.isShowing()) {
                deviceStatus.setShowing(true);
                Intent intent = new Intent(getContext(), DevStatusDialog.class);
                getContext().startActivity(intent);
            } else {
                EventBus.getDefault().post(new StatusDialogShownEvent());
            }
            return;
        }
        // With no callback, a device that is online and ready still prints nothing.
        if (this.callback != null) {
            printImmediatelyView.setSelected(true);
            this.callback.doPrint();
            // The button is marked selected when printing starts, and a task posted on the button
            // clears it 2000 ms later.
            printImmediatelyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printImmediatelyView.setSelected(false);
                }
            }, 2000L);
        }
    }

    /**
     * Protected and called from the constructors, so a subclass override runs before that
     * subclass's own fields are assigned.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_print_setting_info, this);
        paperTypeView = findViewById(R.id.tv_paper_type);
        paperTypeView.setText(getPaperType());
        // The label text is refreshed in onChangeDevice, but its visibility is only set here, at
        // inflation.
        paperTypeView.setVisibility(DeviceManager.getInstance().isCurrentF2s() ? VISIBLE : GONE);
        printInfoLayout = findViewById(R.id.ll_print_info);
        printSettingView = findViewById(R.id.tv_print_setting);
        // One listener serves both the settings text and the whole info area, so tapping any info
        // row also opens the settings dialog.
        OnClickListener onSettingClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.showPrintSettingDialog();
                }
            }
        };
        printSettingView.setOnClickListener(onSettingClick);
        printInfoLayout.setOnClickListener(onSettingClick);
        printImmediatelyView = findViewById(R.id.tv_print_immediately);
        printImmediatelyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrintRequested();
            }
        });
        // The returned text is discarded. The call only logs and sets paperLength to 0.
        formatPrintInfo(0);
    }

    /**
     * Positions outside the current rows are ignored. Each row must contain a tv_content TextView,
     * as the rows built by setPrintInfoContent do.
     */
    public void setInfoItemText(int position, String text) {
        if (position >= 0 && position < printInfoLayout.getChildCount()) {
            View infoItem = printInfoLayout.getChildAt(position);
            TextView tvContent = infoItem.findViewById(R.id.tv_content);
            tvContent.setText(text);
        }
    }

    /**
     * Fills the width and the length into the chosen template. The width is getPrintPaperWidth
     * divided by 10 as a float, so 800 gives 80.0. The length is used as given and, unlike
     * calculatePrintInfo, is not multiplied by the copy count.
     */
    public String formatPrintInfo(float printLength) {
        LogUtils.log("printLength:" + printLength);
        String result;
        if (languageType == 1) {
            result = String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.ch_print_info_note), DeviceManager.getInstance().getPrintPaperWidth() / 10f,
                    printLength);
        } else {
            result = String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.print_info_note), DeviceManager.getInstance().getPrintPaperWidth() / 10f,
                    printLength);
        }
        paperLength = printLength;
        return result;
    }

    /**
     * Computes the length from the edit size and stores the single-copy value in paperLength, but
     * formats the length times getPrintCount(). Example: a length of 150 with 3 copies shows 450,
     * while getPaperLength returns 150.
     */
    public String calculatePrintInfo(int editWidth, int contentHeight) {
        LogUtils.e(
                "==calculateViewHeight==width==" + editWidth + "==height==" + contentHeight + "==dialog===");
        String result;
        float printLength = calculatePaperLength(editWidth, contentHeight);
        paperLength = printLength;
        if (languageType == 1) {
            result = String.format(Locale.getDefault(), this.getResources().getString(R.string.ch_print_info_note),
                    DeviceManager.getInstance().getPrintPaperWidth() / 10f, printLength * getPrintCount());
        } else {
            result = String.format(Locale.getDefault(), this.getResources().getString(R.string.print_info_note),
                    DeviceManager.getInstance().getPrintPaperWidth() / 10f, printLength * getPrintCount());
        }
        return result;
    }

    public float getPaperLength() {
        return paperLength;
    }

    public int getShowLanguageType() {
        return languageType;
    }

    /**
     * Stores the length and returns info unchanged.
     */
    public String withPaperLength(String info, float paperLength) {
        this.paperLength = paperLength;
        return info;
    }

    /**
     * Only switches to the ch_ texts. With any other language type the current button texts are
     * left as they are.
     */
    public void updateLanguageTexts() {
        //如果不是中文
        if (languageType != 1) {
            return;
        }
        printImmediatelyView.setText(getResources().getString(R.string.ch_print_immediately));
        printSettingView.setText(getResources().getString(R.string.ch_print_setting));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow. EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because it updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDevice(DeviceChangeEvent deviceChangeEvent) {
        paperTypeView.setText(getPaperType());
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    public void setConnectDeviceType(int connectDeviceType) {
        this.connectDeviceType = connectDeviceType;
    }

    public void setPaperLength(float paperLength) {
        this.paperLength = paperLength;
    }

    /**
     * Replaces every row; a null list leaves the info area empty. Rows are inflated with no
     * parent, so the layout params on their XML root are not applied.
     */
    public void setPrintInfoContent(List<String> contentList) {
        printInfoLayout.removeAllViews();
        if (contentList != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (String content : contentList) {
                View itemView = inflater.inflate(R.layout.layout_print_info_item, null);
                TextView tvContent = itemView.findViewById(R.id.tv_content);
                tvContent.setText(content);
                printInfoLayout.addView(itemView);
            }
        }
    }

    public void setShowLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * calculatePrintInfo multiplies its length by getPrintCount. The settings text and the info
     * rows call showPrintSettingDialog, and print() calls doPrint once the device checks pass.
     */
    public interface PrintCallback {
        int getPrintCount();

        void showPrintSettingDialog();

        void doPrint();
    }
}

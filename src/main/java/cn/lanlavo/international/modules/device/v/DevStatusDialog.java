/*
 * Activity shown as a dialog that lists the printer's current faults: low battery, lack of paper,
 * overheating and open cover. It reads them from the process-wide DeviceStatus singleton. Callers
 * set the flags and a dismiss listener on the singleton, mark it showing and start this screen.
 * While the screen is open, they post StatusDialogShownEvent to make it redraw from the updated
 * flags. Closing through finishUI runs the listener, and onDestroy resets every flag, the showing
 * mark and the listener, so the next status report starts clean.
 */
package cn.lanlavo.international.modules.device.v;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.base.BasePresenter;

import event.StatusDialogShownEvent;

import devicename.DeviceNameUtils;

import androidx.core.content.ContextCompat;

import device.DeviceManager;

public class DevStatusDialog extends MvpActivity implements View.OnClickListener {

    /**
     * getInstance always returns the same object once created, so this is the instance that
     * DevSearchActivity writes to.
     */
    private final DeviceStatus deviceStatus = DeviceStatus.getInstance();

    private LinearLayout lowBatteryLayout;
    private LinearLayout lackPaperLayout;
    private LinearLayout overHeatLayout;
    private LinearLayout capOpenLayout;
    private ImageView lowBatteryIcon;
    private ImageView lackPaperIcon;
    private ImageView overHeatIcon;
    private ImageView capOpenIcon;
    private TextView contentText;
    private TextView okButton;

    /**
     * Builds a numbered list of the active faults in a fixed order: battery, paper, heat, cover.
     * Each fault's box gets a pink outline when active and a black one otherwise. Example: with
     * paper and cover set, the text is "1.", the paper line, a line break, then "2.", the cover
     * line. The first flag keeps a line break off the front. With no fault set, finishUI is called
     * but the method still runs on and sets empty text.
     */
    private void updateStatusText(final DeviceStatus deviceStatus) {
        if (deviceStatus == null) return;
        if (!deviceStatus.isLowBattery() && !deviceStatus.isCapOpen()
                && !deviceStatus.isLackPaper() && !deviceStatus.isOverHeat()) {
            finishUI();
        }
        int index = 1;
        boolean first = true;
        StringBuilder content = new StringBuilder();
        String devName = DeviceNameUtils.getDeviceName(this);
        if (deviceStatus.isLowBattery()) {
            content.append(index++).append(".").append(getString(R.string.mmj_almost_lack_of_battery, devName));
            first = false;
            lowBatteryLayout.setBackgroundResource(R.drawable.shape_pink_stroke_radius_3);
        } else {
            lowBatteryLayout.setBackgroundResource(R.drawable.shape_black_stroke_radius_3);
        }
        if (deviceStatus.isLackPaper()) {
            if (!first) content.append("\n");
            content.append(index++).append(".").append(getString(R.string.mmj_is_lack_of_paper, devName));
            first = false;
            lackPaperLayout.setBackgroundResource(R.drawable.shape_pink_stroke_radius_3);
        } else {
            lackPaperLayout.setBackgroundResource(R.drawable.shape_black_stroke_radius_3);
        }
        if (deviceStatus.isOverHeat()) {
            if (!first) content.append("\n");
            content.append(index++).append(".").append(getString(R.string.mmj_is_over_heat, devName));
            first = false;
            overHeatLayout.setBackgroundResource(R.drawable.shape_pink_stroke_radius_3);
        } else {
            overHeatLayout.setBackgroundResource(R.drawable.shape_black_stroke_radius_3);
        }
        if (deviceStatus.isCapOpen()) {
            if (!first) content.append("\n");
            content.append(index++).append(".").append(getString(R.string.mmj_is_open_mouth, devName));
            capOpenLayout.setBackgroundResource(R.drawable.shape_pink_stroke_radius_3);
        } else {
            capOpenLayout.setBackgroundResource(R.drawable.shape_black_stroke_radius_3);
        }
        contentText.setText(content.toString());
    }

    private void updateStatusIcons() {
        // Paper kind 84 uses the ttj icon set, all others the mmj set
        if (DeviceManager.getInstance().getPaperKind() == 84) {
            lowBatteryIcon.setImageResource(R.drawable.icon_ttj_low_battery);
            lackPaperIcon.setImageResource(R.drawable.icon_ttj_lack_paper);
            overHeatIcon.setImageResource(R.drawable.icon_ttj_over_heat);
            capOpenIcon.setImageResource(R.drawable.icon_ttj_cap_opened);
        } else {
            lowBatteryIcon.setImageResource(R.drawable.icon_mmj_low_battery);
            lackPaperIcon.setImageResource(R.drawable.icon_mmj_lack_paper);
            overHeatIcon.setImageResource(R.drawable.icon_mmj_over_heat);
            capOpenIcon.setImageResource(R.drawable.icon_mmj_cap_opened);
        }
    }

    /**
     * Redraws from the current singleton flags on the main thread when another caller posts the
     * event instead of opening a second dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatus(StatusDialogShownEvent event) {
        updateStatusIcons();
        updateStatusText(deviceStatus);
    }

    @Override
    protected void setDataToView() {
        if (deviceStatus == null) return;
        updateStatusIcons();
        updateStatusText(deviceStatus);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen reads only the singleton.
        return null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void findViewById() {
        if (deviceStatus == null) {
            finishUI();
            return;
        }
        lowBatteryLayout = findViewById(R.id.layout_low_battery);
        lackPaperLayout = findViewById(R.id.layout_lack_paper);
        overHeatLayout = findViewById(R.id.layout_over_heat);
        capOpenLayout = findViewById(R.id.layout_cap_opened);

        lowBatteryIcon = findViewById(R.id.iv_low_battery);
        lackPaperIcon = findViewById(R.id.iv_lack_paper);
        overHeatIcon = findViewById(R.id.iv_over_heat);
        capOpenIcon = findViewById(R.id.iv_cap_opened);
        contentText = findViewById(R.id.tv_dialog_content);
        okButton = findViewById(R.id.tv_dialog_ok);
    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, 0);
        if (deviceStatus.getListener() != null) deviceStatus.getListener().onDismiss();
    }

    @Override
    protected void initData() {
        // Dims the window background so the screen sits over the previous one like a dialog.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_50p));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_ok:
                finishUI();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flags, the showing mark and the listener, so the next paper check can open a
        // new dialog. The listener must already have run in finishUI.
        deviceStatus.reset();
    }

    @Override
    protected void setListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_bt_status;
    }

    /**
     * Holds one flag per fault, plus the showing mark and the dismiss listener. Writers set the
     * flags before the dialog starts, and updateStatusText reads them.
     */
    public static class DeviceStatus implements Serializable {

        private static DeviceStatus instance = null;

        private boolean isOverHeat = false;
        private boolean isLowBattery = false;
        private boolean isLackPaper = false;
        private boolean isCapOpen = false;
        /**
         * Set by the caller before it starts the dialog and cleared by reset. While true, callers
         * refresh the open dialog instead of starting another one.
         */
        private boolean isShowing = false;

        private OnDismissListener mListener = null;

        private DeviceStatus() {
        }

        /**
         * Creates the single instance on the first call under the class lock; later calls return
         * that same object.
         */
        public static DeviceStatus getInstance() {
            synchronized (DeviceStatus.class) {
                if (instance == null) {
                    synchronized (DeviceStatus.class) {
                        instance = new DeviceStatus();
                    }
                }
            }
            return instance;
        }

        public OnDismissListener getListener() {
            return mListener;
        }

        public boolean isCapOpen() {
            return isCapOpen;
        }

        public boolean isLackPaper() {
            return isLackPaper;
        }

        public boolean isLowBattery() {
            return isLowBattery;
        }

        public boolean isOverHeat() {
            return isOverHeat;
        }

        public boolean isShowing() {
            return isShowing;
        }

        /**
         * Also drops the listener, so a finishUI after reset has nothing to run.
         */
        public void reset() {
            isOverHeat = false;
            isLowBattery = false;
            isLackPaper = false;
            isCapOpen = false;
            isShowing = false;
            mListener = null;
        }

        public void setCapOpen(boolean capOpen) {
            isCapOpen = capOpen;
        }

        public void setLackPaper(boolean lackPaper) {
            isLackPaper = lackPaper;
        }

        public void setListener(OnDismissListener listener) {
            mListener = listener;
        }

        public void setLowBattery(boolean lowBattery) {
            isLowBattery = lowBattery;
        }

        public void setOverHeat(boolean overHeat) {
            isOverHeat = overHeat;
        }

        public void setShowing(boolean showing) {
            isShowing = showing;
        }
    }

    /**
     * Callback run from finishUI whenever the status dialog closes.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}

/*
 * Shows and edits the settings of one remembered Bluetooth printer, found by MAC address from the
 * launch extras or the current connection. initData loads the stored history record into plain
 * fields. The view setup then hides rows by model code, and setDataToView fills the labels. Clicks
 * open dialogs or child screens whose results come back through onActivityResult. EventBus events,
 * battery callbacks and the firmware presenter reload the record and refresh single labels, and
 * unbinding, a finished firmware update or result code 42 close the screen with RESULT_OK.
 */
package cn.lanlavo.international.modules.device.v;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import firmware.FirmwareView;
import device.DeviceManager;
import event.DeviceChangeEvent;
import device.navigation.DeviceHistoryDao;
import app.devicetype.LanlavoSetsIcons;
import app.printer.PrinterStateListener;
import device.model.DeviceModelCodes;
import app.firmware.FirmwarePresenter;
import client.PrinterApi;
import app.util.ByteUtil;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.eventbus.BtCmdRecvEvent;
import cn.lanlavo.international.lib_printer.device.event.ModifyDeviceAliasEvent;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.dialog.ChoosePaperWidthDialog;
import cn.lanlavo.international.modules.device.dialog.DevUpdateConfirmDialog;
import cn.lanlavo.international.modules.device.dialog.DeviceOperateNotifyDialog;
import cn.lanlavo.international.modules.device.event.PrinterFirmwareUpdateEvent;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;
import cn.lanlavo.international.modules.device.m.PaperWidthChooseModel;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.modules.mine.v.BtCmdSelectorActivity;
import cn.lanlavo.international.modules.mine.v.EditDevAliasActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevManageActivity extends MvpActivity<FirmwarePresenter> implements FirmwareView {

    /**
     * Stored record for mac; stays null when no record exists, and the paper-size row then keeps
     * its layout state.
     */
    private DevHistory history;
    private DeviceHistoryItem deviceModel;
    private String mac, devName, showName, devVersion, devSerialNumber, devType;
    private TextView tvDevAlias, tvDevMac, tvDevVersion, tvDevGuid, tvPowerOffTime, tvBatteryDisplay, tvDevModel, tvDevCountry;
    private View layoutPowerOffTime, layoutBatteryDisplay, layoutDevVersion;
    private int battery;
    /**
     * Raw power-off setting bytes as stored; read as an int from offset 0 wherever a number is
     * needed.
     */
    private byte[] powerDownTime;
    private View layoutPagerSize;
    private TextView  tvPagerSize;
    private TextView tvDevUnbind;
    private ImageView ivDevice;
    /**
     * Power-off choices, built once per initSelectorModels call and passed to the selector screen
     * with the current value marked.
     */
    private List<BtCmdSelectorModel> selectorModels;
    private int paperWidth;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dev_unbind:
                    DialogUtils.showMessageDialog(mContext, getString(R.string.if_delete_device), new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            // The device is reset, the change event posted and the screen closed
                            // only when this call returns true; otherwise the dialog's yes does
                            // nothing further here.
                            if (DeviceHistoryDao.rememberDevice(mac)) {
                                PrinterApi.refreshState();
                                DeviceManager.getInstance().resetDevice(devType, mac);
                                EventBus.getDefault().post(new DeviceChangeEvent());
                                finishUI();
                            }
                        }
                    });
                    break;
                case R.id.layout_pager_size:
                    // The ready check only applies to an online F2s with roll type two; any other
                    // device opens the dialog straight away.
                    if(deviceModel.isOnline() && DeviceManager.getInstance().isF2s(deviceModel) && DeviceManager.getInstance().isRollTypeTwo()){
                        if(!DeviceManager.getInstance().isReady()){
                            // 设备未就绪, 不能操作
                            return;
                        }
                    }
                    showPaperWidthDialog();
                    break;
                case R.id.tv_dev_guid:
                    // three taps on the serial number start a self-test print
                    guidTapCount++;
                    if (guidTapCount >= 3) {
                        ToastUtils.showText(mContext, getString(R.string.printing_self_test));
                        // PrinterApi.shutdown is called after the toast, and the count starts
                        // again so another three taps are needed to repeat it.
                        PrinterApi.shutdown();
                        guidTapCount = 0;
                    }
                    break;
                case R.id.layout_set_power_off_time:
                    // The stored bytes are turned into the current value so the matching option is
                    // pre-selected in the list sent to the selector.
                    int currentPowerOffTime = ByteUtil.bytesToInt(DevManageActivity.this.powerDownTime, 0);
                    selectorModels = markSelected(DevManageActivity.this.selectorModels, currentPowerOffTime);
                    startActivity(BtCmdSelectorActivity.class, BtCmdSelectorActivity.buildArgs(getString(R.string.power_down_time_setting), DevManageActivity.this.selectorModels));
                    break;
                case R.id.layout_dev_alias:
                    Bundle mainBundle = new Bundle();
                    mainBundle.putString("title", getString(R.string.modify_device_name));
                    mainBundle.putString("DEV_MAC", mac);
                    mainBundle.putString("devAlias", showName);
                    // Request code 44 is matched in onActivityResult, which saves the returned
                    // alias.
                    startActivityForResult(EditDevAliasActivity.class, mainBundle, 44);
                    break;
            }
        }
    };
    private int guidTapCount = 0;

    /**
     * Marks in place and returns the same list: an entry is selected only when its value equals
     * lastTime. For example, 600 selects the 600 entry in either list, and a value missing from
     * the list leaves every entry unselected.
     */
    private List<BtCmdSelectorModel> markSelected(List<BtCmdSelectorModel> orignList, int lastTime) {
        for (int i = 0; i < orignList.size(); i++) {
            boolean isSelected = lastTime == orignList.get(i).getValue();
            orignList.get(i).setSelected(isSelected);
        }
        return orignList;
    }

    /**
     * Reuses the existing list after clearing it, so repeated calls do not stack options. It must
     * run after loadDevice, because devType from the history record picks the option set.
     */
    private void initSelectorModels() {
        this.selectorModels = this.selectorModels == null ? new ArrayList<>() : this.selectorModels;
        this.selectorModels.clear();
        // Model code 85 gets the short list from 60 to 3600. Every other code gets the long list
        // from 600 to 36000, with 0 last.
        if (DeviceModelCodes.getModelCode(devType) != 85) {
            fillLongPowerOffOptions();
            return;
        }
        fillShortPowerOffOptions();
    }

    /**
     * A null model from the dialog is ignored.
     */
    private void onPaperWidthChosen(PaperWidthChooseModel model, boolean needShow){
        if (model == null) {
            return;
        }
        // The notice dialog appears only when the paper dialog asks for it and the stored
        // never-show flag is off. The label is updated either way, but the paperWidth field keeps
        // the value read from history until the next reload.
        boolean bNeverShow = PreferenceUtils.isMoveCardNeverShow();
        if(needShow && !bNeverShow) {
            showOperateNotifyDialog();
        }

        updatePaperWidthText(model.getPaperWidth());
    }

    /**
     * Does nothing until history is loaded. A device with no list or a single supported width
     * hides the row, since there is nothing to choose; two or more show it with the stored width.
     */
    private void updatePagerSizeVisibility(){
        if(history == null)
            return;
        List<Integer> supportPaperWidthList = history.getSupportPaperWidthList();
        if(supportPaperWidthList == null || supportPaperWidthList.size() <= 1){
            findViewById(R.id.layout_pager_size).setVisibility(View.GONE);
            return;
        }
        layoutPagerSize.setVisibility(View.VISIBLE);
        updatePaperWidthText(paperWidth);
    }

    /**
     * Model code 85 reports hundredths of the volt unit, so 412 is shown as 4.12. Every other
     * model shows the value as a percent.
     */
    private void updateBatteryText(int battery) {
        if (DeviceModelCodes.getModelCode(devType) != 85) {
            tvBatteryDisplay.setText(getViewString(R.string.x_percent, battery));
        } else {
            tvBatteryDisplay.setText(getViewString(R.string.x_volt, battery * 1.0f / 100));
        }
    }

    /**
     * Copies every displayed value out of the stored record. When no record matches, the old field
     * values remain, including devType taken from the launch extras.
     */
    private void loadDevice(String mac) {
        this.history = DeviceHistoryDao.findByMac(mac);
        if (this.history != null) {
            this.deviceModel = new BluetoothDeviceHistoryModel(this.history);
            devName = this.history.getDevName();
            showName = this.history.getShowName();
            devVersion = this.history.getDevVersion();
            devSerialNumber = this.history.getDevSN();
            battery = this.history.getDevBattery();
            powerDownTime = this.history.getDevPowerDownTime_ByteArray();
            devType = this.history.getDevType();
            paperWidth = this.history.getDevPaperWidth();
        }
    }

    /**
     * Maps the stored value onto the same numbers used by the option lists, such as 1800 to
     * minute_30. A value outside that set, or a missing view, leaves the label unchanged.
     */
    private void updatePowerOffText(int powerOffTime) {
        if (this.tvPowerOffTime != null) {
            switch (powerOffTime) {
                case 0:
                    this.tvPowerOffTime.setText(R.string.not_auto_off);
                    break;
                case 60:
                    this.tvPowerOffTime.setText(R.string.minute_1);
                    break;
                case 180:
                    this.tvPowerOffTime.setText(R.string.minute_3);
                    break;
                case 300:
                    this.tvPowerOffTime.setText(R.string.minute_5);
                    break;
                case 600:
                    this.tvPowerOffTime.setText(R.string.minute_10);
                    break;
                case 1200:
                    this.tvPowerOffTime.setText(R.string.minute_20);
                    break;
                case 1800:
                    this.tvPowerOffTime.setText(R.string.minute_30);
                    break;
                case 3600:
                    this.tvPowerOffTime.setText(R.string.hour_1);
                    break;
                case 10800:
                    this.tvPowerOffTime.setText(R.string.hour_3);
                    break;
                case 18000:
                    this.tvPowerOffTime.setText(R.string.hour_5);
                    break;
                case 36000:
                    this.tvPowerOffTime.setText(R.string.hour_10);
                    break;
            }
        }
    }

    private void updatePaperWidthText(int width) {
        // The label text depends on deviceModel as well as the width, so it is produced by
        // PaperSizeUtils rather than a plain number.
        tvPagerSize.setText(PaperSizeUtils.getPaperSizeTextForDevice(this, width, deviceModel));
    }

    /**
     * Order here is the order shown in the selector; 0 stands for the not-auto-off choice.
     */
    private void fillLongPowerOffOptions() {
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_10), 600));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_30), 1800));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.hour_1), 3600));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.hour_3), 10800));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.hour_5), 18000));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.hour_10), 36000));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.not_auto_off), 0));
    }

    private void fillShortPowerOffOptions() {
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_1), 60));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_3), 180));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_5), 300));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_10), 600));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_20), 1200));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_30), 1800));
        this.selectorModels.add(new BtCmdSelectorModel(getString(R.string.hour_1), 3600));
    }

    /**
     * The dialog's confirm callback has no body, so the dialog only informs the user.
     */
    private void showOperateNotifyDialog(){
        DeviceOperateNotifyDialog dialog = new DeviceOperateNotifyDialog(mContext);
        dialog.setOnAction(new DeviceOperateNotifyDialog.OnAction() {
            @Override
            public void onConfirmClick() {

            }
        });
        dialog.show();
    }

    /**
     * Presenter callback after requestFirmware; the confirm dialog gets the history record
     * together with the server result.
     */
    @Override
    public void showFirmware(GetFirmwareResult firmwareResult) {
        DevUpdateConfirmDialog dialog = new DevUpdateConfirmDialog(this, history, firmwareResult);
        dialog.show();
    }

    /**
     * Reads devType and history, so it relies on initData having loaded them. Rows start visible
     * and are then hidden per model code.
     */
    @Override
    protected void findViewById() {
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        this.tvDevAlias = findViewById(R.id.tv_dev_alias);
        this.tvDevMac = findViewById(R.id.tv_dev_mac);
        this.tvDevVersion = findViewById(R.id.tv_dev_version);
        this.tvDevGuid = findViewById(R.id.tv_dev_guid);
        this.tvPowerOffTime = findViewById(R.id.tv_dev_power_off_time);
        this.tvBatteryDisplay = findViewById(R.id.tv_dev_battery_display);
        this.tvDevModel = findViewById(R.id.tv_dev_model);
        this.tvDevCountry = findViewById(R.id.tv_dev_country);

        this.layoutPowerOffTime = findViewById(R.id.layout_set_power_off_time);
        this.layoutBatteryDisplay = findViewById(R.id.layout_battery_display);

        layoutPagerSize = findViewById(R.id.layout_pager_size);
        tvPagerSize = findViewById(R.id.tv_pager_size);
        findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

        this.ivDevice = findViewById(R.id.iv_device);
        this.layoutPowerOffTime.setVisibility(View.VISIBLE);
        this.layoutBatteryDisplay.setVisibility(View.VISIBLE);
        // Code 84 hides power-off, battery, version and serial rows. Code 85 hides only power-off
        // and battery. Code 81 and any other code keep them all visible.
        switch (DeviceModelCodes.getModelCode(devType)) {
            case 84:
                this.layoutPowerOffTime.setVisibility(View.GONE);
                this.layoutBatteryDisplay.setVisibility(View.GONE);
                findViewById(R.id.ll_version).setVisibility(View.GONE);
                findViewById(R.id.ll_guid).setVisibility(View.GONE);
                break;
            case 85:
                this.layoutPowerOffTime.setVisibility(View.GONE);
                this.layoutBatteryDisplay.setVisibility(View.GONE);
                break;
            case 81:
                this.layoutPowerOffTime.setVisibility(View.VISIBLE);
                this.layoutBatteryDisplay.setVisibility(View.VISIBLE);
                break;
        }
        updatePagerSizeVisibility();

        this.layoutDevVersion = findViewById(R.id.layout_dev_version);
        // The version row is disabled although it gets the shared listener.
        this.layoutDevVersion.setEnabled(false);
        this.layoutDevVersion.setOnClickListener(onClickListener);

        this.tvDevUnbind = findViewById(R.id.tv_dev_unbind);
        ivDevice = findViewById(R.id.iv_device);
        ivDevice.setImageResource(LanlavoSetsIcons.getIconForModel(devType));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_dev_manage;
    }

    @Override
    protected FirmwarePresenter createPresenter() {
        return new FirmwarePresenter(this);
    }

    @Override
    protected void initData() {
        // The connected device's MAC is the default, replaced by the DEV_MAC extra when present.
        Bundle mainBundle = getIntent().getExtras();
        mac = DeviceManager.getInstance().getMacAddress();
        if (mainBundle != null) {
            mac = mainBundle.getString("DEV_MAC", mac);
            this.devType = mainBundle.getString("DevModel");
        }
        // The battery query uses only mac, so it can start before the record is loaded; the reply
        // is shown later through updateBatteryText.
        queryBattery();

        loadDevice(mac);
        initSelectorModels();
        setTitle(R.string.device_management);
    }

    /**
     * Only printer models are queried. The reply may come on another thread, so it is posted to
     * the activity handler. The inactive check runs once before posting and again inside the
     * Runnable, since the activity can end between the post and the run.
     */
    public void queryBattery() {
        if (DeviceManager.getInstance().isPrinterModel(mac)) {
            PrinterApi.queryBattery(new PrinterStateListener(){
                @Override
                public void onBattery(final int battery) {
                    if(isActivityInactivation())
                        return;
                    mBaseAHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isActivityInactivation())
                                return;
                            updateBatteryText(battery);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != RESULT_OK)
            return;
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        switch (requestCode) {
            case 42:
                finishUI();
                break;
            case 44:
                if (bundle != null) {
                    String result = bundle.getString("devAlias");
                    // An empty alias falls back to the device's own name, so the shown name is
                    // never blank after an edit that returned OK.
                    if (TextUtils.isEmpty(result)) {
                        result = devName;
                    }
                    // The alias is stored, given to DeviceManager, posted for other screens and
                    // then shown here, so every holder of the name agrees.
                    DeviceHistoryDao.updateAlias(mac, result);
                    DeviceManager.getInstance().setAlias(devType, mac, result);
                    EventBus.getDefault().post(new ModifyDeviceAliasEvent(devType, mac, result));
                    this.showName = result;
                    tvDevAlias.setText(result);
                }
                break;
            case 45:
                // Only a result whose title matches the power-off setting string is accepted; the
                // new bytes replace the field and the label is redrawn from them.
                if (bundle != null && TextUtils.equals(bundle.getString("title"), mRes.getString(R.string.power_down_time_setting))) {
                    powerDownTime = bundle.getByteArray("power_off_time");
                    int newValue = ByteUtil.bytesToInt(powerDownTime, 0);
                    updatePowerOffText(newValue);
                }
                break;
        }
    }

    /**
     * RESULT_OK tells the calling screen that something changed before this one closes.
     */
    @Override
    public void finishUI() {
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDevice(DeviceChangeEvent event) {
        // Reloads from storage first so the paper-size row uses the updated supported widths and
        // paper width.
        loadDevice(mac);
        updatePagerSizeVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareUpdateSuccess(PrinterFirmwareUpdateEvent event) {
        finishUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvPrinterCmd(BtCmdRecvEvent event) {
        // The record is reloaded before the switch so battery and powerDownTime hold the latest
        // stored values. Command type 0 refreshes the battery label, type 2 the power-off label,
        // and any other type only reloads.
        loadDevice(mac);

        switch (event.getCmdType()) {
            case 0:
                if (tvBatteryDisplay != null) {
                    updateBatteryText(battery);
                }
                break;
            case 2:
                if (tvPowerOffTime != null) {
                    int newValue = ByteUtil.bytesToInt(powerDownTime, 0);
                    updatePowerOffText(newValue);
                }
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates through data binding with no parent and hands the root view to the base class.
        ViewDataBinding databinding = DataBindingUtil.inflate(getLayoutInflater(), layoutResID, null, false);
        super.setContentView(databinding.getRoot());
    }

    @Override
    protected void setDataToView() {
        tvDevAlias.setText(showName);
        tvDevMac.setText(mac);
        tvDevVersion.setText(devVersion);
        tvDevGuid.setText(devSerialNumber);

        updateBatteryText(battery);

        // Each stored byte is logged before the value is shown. With no stored bytes the label
        // shows the 600 option.
        if (powerDownTime != null) {
            for (int i = 0; i < powerDownTime.length; i++) {
                LogUtils.debug("time[" + i + "] = " + powerDownTime[i]);
            }
            int lastTime = ByteUtil.bytesToInt(powerDownTime, 0);
            updatePowerOffText(lastTime);
        } else {
            updatePowerOffText(600);
        }
    }

    @Override
    protected void setListener() {
        // Alias, power-off, image and serial-number clicks and the firmware check apply only to
        // printer models. The paper-size row and unbind listen for every device.
        if (DeviceManager.getInstance().isPrinterModel(mac)) {
            findViewById(R.id.layout_dev_alias).setOnClickListener(onClickListener);
            this.layoutPowerOffTime.setOnClickListener(onClickListener);
            this.ivDevice.setOnClickListener(onClickListener);
            this.tvDevGuid.setOnClickListener(onClickListener);
            mvpPresenter.requestFirmware(history);
        }
        layoutPagerSize.setOnClickListener(onClickListener);

        this.tvDevUnbind.setOnClickListener(onClickListener);
    }

    /**
     * The dialog receives the loaded device model and reports the chosen width and its notice flag
     * to onPaperWidthChosen.
     */
    public void showPaperWidthDialog(){
        ChoosePaperWidthDialog dialog = new ChoosePaperWidthDialog(mContext);
        dialog.setHistoryModel(deviceModel);
        dialog.setOnAction((model, needShow)->{
           onPaperWidthChosen(model, needShow);
        });
        dialog.show();
    }
}

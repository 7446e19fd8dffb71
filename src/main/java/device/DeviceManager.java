/*
 * Holds the app's single current printer device and answers questions about it: model, series,
 * online state, paper widths and print lengths. The constructor fills currentDevice through
 * loadCurrentDevice. After that, switchDevice, selectHistoryDevice and resetDevice replace the
 * device; they persist it when it is not a taste device and post bus events. Refreshes from the
 * connection layer pass a model and MAC and are ignored unless both match the current device. Size
 * calculations use the DeviceInfo cached by applyDeviceInfo for taste devices, and PrinterApi's
 * live device info otherwise.
 */
package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.devicehistory.DeviceHistoryStore;
import event.DeviceChangeEvent;
import event.DeviceHistoryChangedEvent;
import app.model.ModelRules;
import app.printer4.PrinterServiceProxy;
import eventbus.EventBusHelper;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;

import com.lanlavo.sdk.device.DeviceInfo;

import client.BatteryApi;
import client.PaperSizeUtils;
import client.PrinterApi;
import device.model.DeviceModelCodes;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private static DeviceManager instance;

    /**
     * Both flags start true and are only changed through their setters; updatePaperRollType clears
     * ready.
     */
    private boolean enabled = true;
    private boolean ready = true;

    private DeviceHistoryItem currentDevice;
    /**
     * Built by applyDeviceInfo from the history's name and type, and read instead of PrinterApi's
     * info whenever the current device is a taste device.
     */
    private DeviceInfo deviceInfo;//体验相关
    /**
     * Cache of models created by findOrCreateHistory, so selecting the same type and MAC again
     * reuses one instance; entries are never removed here.
     */
    private List<BluetoothDeviceHistoryModel> deviceHistoryList = new ArrayList<>();

    /**
     * Zero whenever PrinterApi has no device info; otherwise it holds the roll type last read by
     * updatePaperRollType.
     */
    private int paperRollType = 0;
    private int lastPaperRollType = 0;

    //-------------------------------------装载与卸载
    private DeviceManager() {
        loadCurrentDevice();
    }
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * 是否为打印机的型号
     **/
    public boolean isPrinterModel(String model) {
        if (PrinterApi.hasDevice(model)) {
            return true;
        }
        if (BatteryApi.isDeviceMatched(model)) {
            return true;
        }
        return false;
    }


    /**
     * 型号或唯一码与当前设备不同（或没有当前设备）时返回true
     */
    private boolean isOtherDevice(String model, String mac) {
        // Returning true with no current device makes every refresh method a no-op until a device
        // is loaded. TextUtils.equals treats two nulls as equal, so null model and MAC values
        // count as a match.
        if (currentDevice == null) {
            return true;
        }
        if (!TextUtils.equals(model, currentDevice.getDevType())) {
            return true;
        }
        if (!TextUtils.equals(mac, currentDevice.getUniqueCode())) {
            return true;
        }
        return false;
    }

    /**
     * 当前非体验设备属于该系列且在线时返回true
     */
    public boolean isOnlineSeries(int series) {
        // This needs an exact series match and excludes taste devices, unlike isOnlineFor, which
        // asks ModelRules and accepts taste devices.
        if (currentDevice == null) {
            return false;
        }
        if (currentDevice.isTasteDevice()) {
            return false;
        }
        if (series != currentDevice.getDevSeries()) {
            return false;
        }
        return currentDevice.isOnline();
    }


    public boolean isCurrentF2s() {
        return isF2s(currentDevice);
    }

    public boolean isF2s(DeviceHistoryItem item) {
        if (item == null) {
            return false;
        }
        return TextUtils.equals(item.getDevType(), "F2S");
    }

    public boolean isFSeries() {
        // The pattern matches "F" followed by one digit and "S", such as F2S, but not "F1".
        return currentDevice.getDevType().matches("F\\dS");
    }

    public boolean isRollTypeTwo() {
        return getPaperRollType() == 2;
    }

    public boolean isF2sLabel(DeviceHistoryItem item) {
        if (item == null) {
            return false;
        }
        if (!TextUtils.equals(item.getDevType(), "F2S")) {
            return false;
        }
        // A paper type of 2 on an F2S device is what this treats as the label variant.
        return item.getPaperType() == 2;
    }

    public boolean isLp15OrT1() {
        if (currentDevice == null) {
            return false;
        }
        // This compares the device name, not the device type as most other checks here do.
        return (TextUtils.equals(currentDevice.getDeviceName(), "Lanlavo_LP15")
                || TextUtils.equals(currentDevice.getDeviceName(), "Lanlavo_T1"));
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 刷新设备别名
     */
    public void setAlias(String model, String mac, String alias) {
        if (isOtherDevice(model, mac)) {
            return;
        }
        // The alias is saved through persistDevice, but no change event is posted, unlike the
        // battery and state refreshes.
        currentDevice.setDevAlias(alias);
        persistDevice(currentDevice);
    }

    /**
     * 刷新电池信息
     */
    public void refreshBattery(String mod, String mac, int battery) {
        if (isOtherDevice(mod, mac)) {
            return;
        }
        currentDevice.refreshBattery(battery);
        EventBusHelper.getDefault().post(new DeviceChangeEvent());
    }

    /**
     * 刷新设备状态并发送通知
     */
    public void refreshDeviceState(String mod, String mac, boolean state) {
        refreshDeviceStateAndNotify(mod, mac, state, true);
    }

    /**
     * 刷新设备状态，可选是否发送通知
     */
    public void refreshDeviceStateAndNotify(String model, String mac, boolean state, boolean flicker) {
        if (isOtherDevice(model, mac)) {
            return;
        }
        currentDevice.refreshDeviceState(state);
        // Passing false updates the online state quietly, without a DeviceChangeEvent.
        if (flicker) {
            // 发送设备变化通知
            EventBusHelper.getDefault().post(new DeviceChangeEvent());
        }
    }

    public void loadCurrentDevice() {
        // Fallback order: the stored device in use, then the print service's current device, then
        // its Bluetooth history, then a hard-coded P1 entry. Every branch assigns currentDevice,
        // so it is never null after this method. applyDeviceInfo runs only for the history and
        // default cases, not when the service already reports a current device.
        currentDevice = DeviceHistoryStore.getUsingDevice();
        if (currentDevice == null) {
            BluetoothDevHistory history = PrinterServiceProxy.getInstance().getCurrentDevice();
            if (history == null) {
                history = PrinterServiceProxy.getInstance().getBluetoothHistory();
                if (history == null) {
                    history = new BluetoothDevHistory("Lanlavo", "P1", true);
                }
                currentDevice = new BluetoothDeviceHistoryModel(history);
                applyDeviceInfo(history);
            } else {
                currentDevice = new BluetoothDeviceHistoryModel(history);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 无条件切换更新当前设备
     */
    public void switchDevice(DeviceHistoryItem deviceHistoryItem) {
        //1.记录旧的纸张宽度
        float oldPaper = -1;
        if (currentDevice != null) {
            oldPaper = currentDevice.getPrintPaperWidth();
        }

        //2.给值
        currentDevice = deviceHistoryItem;
        // The change event is posted before the device is persisted, so listeners see the new
        // device before it is stored.
        EventBusHelper.getDefault().post(new DeviceChangeEvent());

        //3.持久化
        persistDevice(deviceHistoryItem);

        //4.纸张宽度变化时发通知
        float newPaper = -1;
        if (currentDevice != null) {
            newPaper = currentDevice.getPrintPaperWidth();
        }
        if (oldPaper != newPaper) {
            // The first argument is always true here because this line only runs when the widths
            // differ.
            EventBusHelper.getDefault().post(new PrintPaperWidthChangeEvent(oldPaper != newPaper, newPaper));
        }
    }

    public void selectHistoryDevice(BluetoothDevHistory history) {
        if (history == null) {
            return;
        }
        BluetoothDeviceHistoryModel item = findOrCreateHistory(history);
        //切换设备
        switchDevice(item);
        // Device info is applied after the switch, so listeners of the DeviceChangeEvent posted by
        // switchDevice run before the history's print width, DPI and paper fields are filled in.
        applyDeviceInfo(history);

        //发送设备历史改变通知
        //判断是F系列机器
        if (isFSeries()) {
            EventBusHelper.getDefault().post(new DeviceHistoryChangedEvent());
        }
    }

    public void updatePaperRollType() {
        int oldRollType = paperRollType;
        DeviceInfo devInfo = PrinterApi.getDeviceInfo();
        if (null == devInfo) {
            paperRollType = 0;
        } else {
            paperRollType = devInfo.getPaperRollType();
        }
        // Every call clears ready, even when the roll type stays the same.
        setReady(false);
        // lastPaperRollType is updated only on a real change, so it keeps the value from before
        // the most recent change; for example, 0 → 2 → 2 leaves it at 0.
        if (oldRollType != paperRollType) {
            lastPaperRollType = oldRollType;
        }
    }

    public void resetDevice(String mod, String mac) {
        if (isOtherDevice(mod, mac)) {
            return;
        }
        currentDevice = null;
        paperRollType = 0;
        // The stored device is cleared first, so the reload below falls through to the print
        // service's current device or history.
        DeviceHistoryStore.clearUsingDevice();
        loadCurrentDevice();
    }

    public boolean checkAndConnect(Context context, int series) {
        // When this returns false, the device page has already been opened for the given series,
        // so callers should stop the current action.
        if (isOnlineFor(series)) {
            return true;
        }
        PrinterServiceProxy.getInstance().openDevicePage(context, series);
        return false;
    }

    public int getPaperKind() {
        return DeviceModelCodes.shiftCode(DeviceManager.getInstance().getDevSeries());
    }

    public String getMacAddress() {
        if (currentDevice == null) {
            return null;
        }
        if (currentDevice.isTasteDevice()) {
            return null;
        }
        return currentDevice.getMacAddress();
    }

    public int getDevSeries() {
        if (null != currentDevice) {
            return currentDevice.getDevSeries();
        }
        // This fixed series is returned only when there is no current device.
        return 81;
    }

    public String getDevType() {
        if (currentDevice != null) {
            return currentDevice.getDevType();
        }
        // "P1" matches the type of the default history that loadCurrentDevice creates.
        return "P1";
    }

    public int getPrintWidth() {
        int devPrintWidth = 0;
        DeviceInfo deviceInfo;
        if (currentDevice != null && currentDevice.isTasteDevice()) {
            deviceInfo = this.deviceInfo;
        } else {
            deviceInfo = PrinterApi.getDeviceInfo();
        }
        if (deviceInfo != null) {
            devPrintWidth = deviceInfo.getDevPrintWidth();
        }
        // The result is never below 384, even when no device info is available or the device
        // reports a smaller width.
        return Math.max(devPrintWidth, 384);
    }

    public int getPrintPaperWidth() {
        if (currentDevice == null) {
            // 57 is also the width that getPaperHeightMm treats as its default case.
            return 57;
        }
        return currentDevice.getPrintPaperWidth();
    }

    public String getDevTypeOrDefault() {
        if (null == currentDevice) {
            return "P1";
        }
        return currentDevice.getDevType();
    }

    public float getLengthMm(int width, int paperHeight) {
        // Returns one tenth of calcLength; for example, a calculated length of 500 gives 50.0.
        return calcLength(width, paperHeight) / 10;
    }

    public float getRatio(int width, int paperHeight) {
        float ratio = (float) (width * paperHeight);
        // The pixel area is divided by the paper height for the current width; for example, 384 ×
        // 100 on 57-wide paper gives 38400 / 48.6 ≈ 790.1.
        return ratio / getPaperHeightMm();
    }

    /**
     * 获取多张图片的纸张长度
     */
    public int getImagesHeight(List<Bitmap> bitmaps) {
        if (null == bitmaps) {
            return 0;
        }
        if (bitmaps.size() < 1) {
            return 0;
        }

        int w = 0;
        int height = 0;
        // Null and recycled bitmaps are skipped. The first usable bitmap fixes the reference
        // width, and each later one is scaled to that width before its height is added.
        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap) {
                if (bitmap.isRecycled()) {
                    continue;
                }
            } else {
                continue;
            }
            int h = bitmap.getHeight();
            if (w == 0) {
                w = bitmap.getWidth();
            } else if (w != bitmap.getWidth()) {
                // For example, with a reference width of 384, a 192 × 50 bitmap gives ratio 2.0
                // and adds 100 to the total height.
                float ratio = ((float) w) / ((float) bitmap.getWidth());
                if (ratio <= 0) {
                    continue;
                }
                h = Math.round(((float) bitmap.getHeight()) * ratio);
            }
            height += h;
        }

        // The summed height is measured against the reference width, so the result is 0 when every
        // bitmap was skipped and w stays 0.
        return Math.round(calcLength(w, height));
    }

    public float getPaperLength() {
        // The paper length for the current series is divided by 10, the same scaling getLengthMm
        // uses.
        return ((float) PaperSizeUtils.getPaperLengthForType(getDevSeries())) / 10;
    }

    public float getFontSize() {
        if (currentDevice == null) {
            return 12;
        }
        String devType = currentDevice.getDevType();
        // Only LP15, or having no device at all, gives 12; every other type, including an empty
        // one, gives 9.
        if (TextUtils.isEmpty(devType)) {
            return 9.0f;
        }
        if (TextUtils.equals(devType, "T1")) {
            return 9.0f;
        }
        if (TextUtils.equals(devType, "LP15")) {
            return 12;
        }
        return 9.0f;
    }

    public int getMaxRasterWidth() {
        if (currentDevice == null) {
            return 0;
        }
        // F-digit-S types get 3504. "F1" does not match that pattern, so it reaches its own 3507
        // check; all other types get 0.
        if (isFSeries()) {
            return 3504;
        }
        if (TextUtils.equals("F1", currentDevice.getDevType())) {
            return 3507;
        }
        return 0;
    }

    public int getPaperRollType() {
        return paperRollType;
    }

    public float getPaperHeightMm() {
        if (currentDevice == null) {
            // With no device this returns the same 48.6 as the 57-wide case. Any width not listed
            // in the switch also falls back to 48.6, so 80, for example, is treated like 57.
            return 486 / 10.0f;
        }
        int paperW = getPrintPaperWidth();
        float paperH;
        switch (paperW) {
            case 210:
                paperH = 210f;
                break;
            case 110:
                paperH = 105;
                break;
            case 79:
                paperH = 73f;
                break;
            case 57:
            default:
                paperH = 486 / 10.0f;
                break;
        }
        return paperH;
    }

    /**
     * 计算一张图片的纸张长度
     */
    public float calcLength(int width, int height) {
        DeviceInfo deviceInfo;
        // The same DeviceInfo choice as getPrintWidth: the cached info for taste devices, the live
        // PrinterApi info otherwise. PaperSizeUtils then does the calculation.
        if (currentDevice != null && currentDevice.isTasteDevice()) {
            deviceInfo = this.deviceInfo;
        } else {
            deviceInfo = PrinterApi.getDeviceInfo();
        }
        return PaperSizeUtils.calcPaperLength(deviceInfo, width, height);
    }


    public List<Integer> getSupportPaperWidths() {
        if (currentDevice == null) {
            // A new empty list is returned when there is no device, so callers never receive null
            // here.
            return new ArrayList<>();
        }
        return currentDevice.getSupportPaperWidthList();
    }

    public BluetoothDevHistory getDevHistory() {
        if (currentDevice == null) {
            return null;
        }
        return currentDevice.getDevHistory();
    }

    public DeviceHistoryItem getCurrentDevice() {
        return currentDevice;
    }

    public boolean isWidth210() {
        return 210 == currentDevice.getPrintPaperWidth();
    }

    public boolean isDeviceOnline() {
        if (currentDevice == null) {
            return false;
        }
        // Taste devices are never reported as online, which also stops LoginSessionManager from
        // binding history records for them.
        if (currentDevice.isTasteDevice()) {
            return false;
        }
        return currentDevice.isOnline();
    }


    /**
     * 当前设备型号支持该系列且在线时返回true
     */
    public boolean isOnlineFor(int series) {
        if (currentDevice == null) {
            return false;
        }
        if (!ModelRules.isSupportedFeature(currentDevice.getDevType(), series)) {
            return false;
        }
        return currentDevice.isOnline();
    }


    /**
     * 当前非体验设备为该型号且在线时返回true
     */
    public boolean isOnlineType(String type) {
        if (currentDevice == null) {
            return false;
        }
        if (currentDevice.isTasteDevice()) {
            return false;
        }
        if (!TextUtils.equals(type, currentDevice.getDevType())) {
            return false;
        }
        return currentDevice.isOnline();
    }

    //-------------------------private method

    private BluetoothDeviceHistoryModel findOrCreateHistory(BluetoothDevHistory history) {
        BluetoothDeviceHistoryModel item = null;
        for (BluetoothDeviceHistoryModel i : deviceHistoryList) {
            // A match needs both the device type and the MAC; two entries with the same MAC but
            // different types stay separate.
            if (i.getDevType().equals(history.getDevType())
                    && TextUtils.equals(i.getMacAddress(), history.getDevMacAddress())) {
                item = i;
                break;
            }
        }
        if (item == null) {
            item = new BluetoothDeviceHistoryModel(history);
            deviceHistoryList.add(item);
        }
        return item;
    }

    private void applyDeviceInfo(BluetoothDevHistory history) {
        if (history == null) {
            return;
        }
        // The new DeviceInfo replaces the cached field even when the current device is not a taste
        // device.
        deviceInfo = PaperSizeUtils.createDeviceInfo(history.getDevName(), history.getDevType());
        // Paper width is filled only when unset (0), so a width the user already chose is kept.
        // Print width, DPI, hotspot and max length are always overwritten.
        if (history.getDevPaperWidth() == 0) {
            history.setDevPaperWidth(deviceInfo.getDevPaperWidth());
        }
        // Taste devices keep whatever supported-width list they already had.
        if (!history.isTasteDevice()) {
            history.setSupportPaperWidthList(deviceInfo.getDevSupportPaperWidthList());
        }
        history.setDevPrintWidth(deviceInfo.getDevPrintWidth());
        history.setDevPrintDpi(deviceInfo.getDevPrintDpi());
        history.setDevPrintHotspot(deviceInfo.getDevPrintHotSpot());
        history.setDevMaxLen(deviceInfo.getDevMaxLen());
    }

    private void persistDevice(DeviceHistoryItem deviceHistoryItem) {
        // Null and taste devices are never stored as the device in use, so loadCurrentDevice
        // cannot bring them back.
        if (deviceHistoryItem == null || deviceHistoryItem.isTasteDevice()) {
            return;
        }
        DeviceHistoryStore.saveUsingDevice(deviceHistoryItem);
    }




}

package cn.lanlavo.international.lib_printer.device.m;

import java.util.List;

/**
 * Common view of a Bluetooth or cloud device in the history list.
 */
public interface DeviceHistoryItem {

    /**
     * JSON form of the wrapped content, used for persistence.
     */
    String getContentJsonStr();

    /**
     * 获取设备型号
     * @return devType
     **/
    String getDevType();

    /**
     * 是否为云设备
     * @return true
     */
    boolean isCloudDevice();

    /**
     * 是否为体验设备
     * @return true
     */
    boolean isTasteDevice();

    /**
     * 电池电量
     * @return level
     */
    int getBattery();

    /**
     * 从新刷新电池电量
     * @param battery
     */
    void refreshBattery(int battery);

    /**
     * 设备名称
     * @return
     */
    String getDeviceName();

    /**
     * 纸张宽度
     * @return
     */
    int getPrintPaperWidth();

    // 纸张宽度
    void setPaperWidth(int paperWidth);

    // 纸张类型
    int getPaperType();

    /**
     * Paper widths the device supports; a list of one means a single width.
     */
    List<Integer> getSupportPaperWidthList();

    /**
     * 设备状态
     * @return 是否在线
     */
    boolean isOnline();
    /**
     * Updates stored online state; the Bluetooth implementation ignores it.
     */
    void refreshDeviceState(boolean online);

    /**
     * 设备SN
     * @return
     */
    String getDeviceSN();
    /**
     * Empty for cloud devices.
     */
    String getMacAddress();

    /**
     * 设备型号
     * @return
     */
    int getDevSeries();

    /**
     * 界面显示名称
     * @return
     */
    String getShowName();
    /**
     * Sets the alias that getShowName prefers over the device name.
     */
    void setDevAlias(String alias);

    /***
     * 是否为标签设备
     *
     * @return
     */
    boolean isLabelDevice();

    /**
     * Epoch milliseconds of the last selection, or 0 when unknown.
     */
    long getSelectTime();

    /**
     * 获取设备唯一标识
     * @return 设备唯一标记
     */
    String getUniqueCode();

    /**
     * 获取设备身份标识
     * @return 设备身份标记
     */
    int getDeviceOwnType();

    /**
     * Null for cloud devices.
     */
    BluetoothDevHistory getDevHistory();

    /**
     * True when the wrapped content is null.
     */
    boolean isEmptyContent();
}

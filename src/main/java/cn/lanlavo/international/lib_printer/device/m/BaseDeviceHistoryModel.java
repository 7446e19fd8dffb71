/*
 * Abstract base for remembered printers. It wraps a content object of type T, fixes a select time
 * at construction, and leaves device details to subclasses. Identity goes through the
 * DeviceHistoryItem methods getDevType and getUniqueCode, so two entries match only when both are
 * equal.
 */
package cn.lanlavo.international.lib_printer.device.m;

import android.text.TextUtils;

import app.json.JsonUtils;

import cn.lanlavo.international.lib_printer.base.BasePrinterEntity;

import com.lanlavo.sdk.device.LanlavoDevice;

abstract class BaseDeviceHistoryModel<T> extends BasePrinterEntity implements DeviceHistoryItem {
    protected  T content;
    private long selectTime;

    public BaseDeviceHistoryModel(T content) {
        this.content = content;
        // Called from the constructor after content is set, so an override may read content, but
        // subclass fields still hold their defaults at this point.
        selectTime = initSelectTime();
    }

    protected abstract long initSelectTime();

    public abstract String getDeviceOpenId();

    public abstract LanlavoDevice getLanlavoDevice();

    /**
     * 获取打印机名称
     * @return
     */
    public abstract String getPrinterName();

    public abstract void refreshPrinterName(String name);

    // 纸张类型
    public abstract void setPaperType(int paperType);

    public T getContent() {
        return content;
    }

    @Override
    public String getContentJsonStr() {
        // Serializes the wrapped content, not this wrapper, so the wrapper's selectTime is not
        // part of the JSON.
        return JsonUtils.toJson(content);
    }

    @Override
    public long getSelectTime() {
        return selectTime;
    }

    public void refreshSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

    @Override
    public boolean isEmptyContent() {
        return content == null;
    }

    /**
     * 设备是否相同
     *
     * @param item 设备
     * @return true 已存在该设备
     */
    public boolean isEquals(DeviceHistoryItem item) {
        if (item == null){
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so entries whose type and unique code are
        // both null count as the same device.
        if (! TextUtils.equals(getDevType(),item.getDevType())){
            return false;
        }
        String uniqueCode = item.getUniqueCode();
        return TextUtils.equals(getUniqueCode(), uniqueCode);
    }

    /**
     * 判断是否同一台设备
     *
     * @param mac      唯一标志
     * @param devModel 设备型号
     * @return true 是同一台设备
     */
    public boolean isTheSameDevice(String devModel, String mac) {
        return TextUtils.equals(devModel, getDevType()) && TextUtils.equals(mac, getUniqueCode());
    }

}

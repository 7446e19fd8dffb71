/*
 * Collects the pass/fail outcomes of a device factory test: one boolean per checked function plus
 * an int bitmask for up to six keys. Key results can be set either as a raw mask or as a boolean
 * array, and read back either way. getKeyTestResult decodes bits 0x01 through 0x20 into array
 * indices 0 to 5, the same order in which setKeyTestResult(boolean[]) encodes them. The other
 * fields are independent flags with plain setters and is-getters, and toString prints every field,
 * with the key result as the raw mask.
 */
package com.lanlavo.sdk.client.testtool.model;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class TestResult extends BaseEntity {
    private boolean batteryChargingPassed;
    /**
     * keyTestPassed
     * 按键测试结果位掩码，每个按键一位：0x01, 0x02, 0x04, 0x08, 0x10, 0x20
     */
    private int keyTestPassed;
    private boolean lcdTestPassed;
    /**
     * 测试MCU通过BLE进行通信的能力
     */
    private boolean ble_ok_flg;
    /**
     * 测试 MCU的 ADC
     */
    private boolean battery_adc_ok_flg;
    private boolean mcu_power_ok_flg;
    private boolean rtc_ok_flg;
    /**
     * 功能:测试wifi
     */
    private boolean wifiTest;

    /**
     * The flags from here down are set only through their own setters; none is derived from
     * another field.
     */
    private boolean speakerTestPassed;
    private boolean sdcardTestPassed;
    private boolean headphoneTestPassed;
    private boolean backlightTestPassed;
    private boolean tpTestPassed;

    /**
     * Stores the mask as given; bits above 0x20 are kept and show in getKeyTestPassed and
     * toString, but getKeyTestResult ignores them.
     */
    public void setKeyTestResult(int keyTestPassed){
        this.keyTestPassed = keyTestPassed;
    }

    /**
     * Reads only indices 0 to 5, so the array needs at least six elements or an
     * ArrayIndexOutOfBoundsException is thrown; extra elements are ignored. Example:
     * {true,false,true,false,false,false} gives 0x01 + 0x04 = 5.
     */
    public void setKeyTestResult(boolean [] keyBool){
        // A byte is enough because the largest sum, all six bits, is 0x3F = 63. Each bit is added
        // at most once, so += acts as a bitwise OR.
        byte keyResult = 0;
        if(keyBool[0]){
            keyResult += 0x01;
        }
        if(keyBool[1]){
            keyResult += 0x02;
        }
        if(keyBool[2]){
            keyResult += 0x04;
        }
        if(keyBool[3]){
            keyResult += 0x08;
        }
        if(keyBool[4]){
            keyResult += 0x10;
        }
        if(keyBool[5]){
            keyResult += 0x20;
        }
        this.keyTestPassed = keyResult;
    }

    /**
     * Returns the raw mask, for example 63 when all six keys passed.
     */
    public int getKeyTestPassed() {
        return keyTestPassed;
    }

    /**
     * Returns a new six-element array each call; entries whose bit is clear keep the default
     * false. Example: mask 0x12 sets indices 1 and 4.
     */
    public boolean[] getKeyTestResult(){
        boolean [] resultBool = new boolean[6];
        if((keyTestPassed & 0x01) == 0x01){
            resultBool[0] = true;
        }
        if((keyTestPassed & 0x02) == 0x02){
            resultBool[1] = true;
        }
        if((keyTestPassed & 0x04) == 0x04){
            resultBool[2] = true;
        }
        if((keyTestPassed & 0x08) == 0x08){
            resultBool[3] = true;
        }
        if((keyTestPassed & 0x10) == 0x10){
            resultBool[4] = true;
        }
        if((keyTestPassed & 0x20) == 0x20){
            resultBool[5] = true;
        }
        return resultBool;
    }

    public boolean isBacklightTestPassed() {
        return backlightTestPassed;
    }

    public boolean isBatteryADCTestPassed() {
        return battery_adc_ok_flg;
    }

    public boolean isBatteryChargeTestPassed() {
        return batteryChargingPassed;
    }

    public boolean isBleTestPassed() {
        return ble_ok_flg;
    }

    public boolean isHeadphoneTestPassed() {
        return headphoneTestPassed;
    }

    public boolean isLcdTestPassed() {
        return lcdTestPassed;
    }

    public boolean isMcuPowerTestPassed() {
        return mcu_power_ok_flg;
    }

    public boolean isRTCTestPassed() {
        return rtc_ok_flg;
    }

    public boolean isSdcardTestPassed() {
        return sdcardTestPassed;
    }

    public boolean isSpeakerTestPassed() {
        return speakerTestPassed;
    }

    public boolean isTpTestPassed() {
        return tpTestPassed;
    }

    public boolean isWifiTestPassed() {
        return wifiTest;
    }



    public void setBacklightTestPassed(boolean backlightTestPassed) {
        this.backlightTestPassed = backlightTestPassed;
    }

    public void setBatteryADCTestPassed(boolean battery_adc_ok_flg) {
        this.battery_adc_ok_flg = battery_adc_ok_flg;
    }

    public void setBatteryChargeTestPassed(boolean batteryChargingPassed) {
        this.batteryChargingPassed = batteryChargingPassed;
    }

    public void setBleTestPassed(boolean ble_ok_flg) {
        this.ble_ok_flg = ble_ok_flg;
    }


    public void setHeadphoneTestPassed(boolean headphoneTestPassed) {
        this.headphoneTestPassed = headphoneTestPassed;
    }

    public void setLcdTestPassed(boolean lcdTestPassed) {
        this.lcdTestPassed = lcdTestPassed;
    }



    public void setMcuPowerTestPassed(boolean mcu_power_ok_flg) {
        this.mcu_power_ok_flg = mcu_power_ok_flg;
    }

    public void setRTCTestPassed(boolean rtc_ok_flg) {
        this.rtc_ok_flg = rtc_ok_flg;
    }

    public void setSdcardTestPassed(boolean sdcardTestPassed) {
        this.sdcardTestPassed = sdcardTestPassed;
    }

    public void setSpeakerTestPassed(boolean speakerTestPassed) {
        this.speakerTestPassed = speakerTestPassed;
    }

    public void setTpTestPassed(boolean tpTestPassed) {
        this.tpTestPassed = tpTestPassed;
    }

    public void setWifiTestPassed(boolean wifiTest) {
        this.wifiTest = wifiTest;
    }

    @Override
    public String toString() {
        return "TestResult{" +
                "batteryChargingPassed=" + batteryChargingPassed +
                ", keyTestPassed=" + keyTestPassed +
                ", lcdTestPassed=" + lcdTestPassed +
                ", ble_ok_flg=" + ble_ok_flg +
                ", battery_adc_ok_flg=" + battery_adc_ok_flg +
                ", mcu_power_ok_flg=" + mcu_power_ok_flg +
                ", rtc_ok_flg=" + rtc_ok_flg +
                ", wifiTest=" + wifiTest +
                ", speakerTestPassed=" + speakerTestPassed +
                ", sdcardTestPassed=" + sdcardTestPassed +
                ", headphoneTestPassed=" + headphoneTestPassed +
                ", backlightTestPassed=" + backlightTestPassed +
                ", tpTestPassed=" + tpTestPassed +
                '}';
    }
}

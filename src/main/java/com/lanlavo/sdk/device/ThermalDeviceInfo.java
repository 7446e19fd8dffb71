/*
 * Keeps thermal-printer settings on top of BaseDeviceInfo, with the paper width driving the rest.
 * setDevSupportPaperWidth picks the widest supported paper. setDevPaperWidth turns a width into a
 * print width, through the hot spot or a DPI table, and into an offset through the size table.
 * setDevType fills both widths from the model while no paper width has been chosen. DPI, hot spot
 * and the size table must be set before the widths for them to take effect.
 */
package com.lanlavo.sdk.device;

import app.defaults.DefaultValues;

import java.util.Arrays;
import java.util.List;

import client.PaperSizeUtils;
import app.printer2.PrinterProtocol;

public class ThermalDeviceInfo extends BaseDeviceInfo {

    /**
     * 0 means unset, and getDevDensity then returns the default density.
     */
    private int devDensity;
    private String devCountryName = "";
    private String devBtModel = "";     //蓝牙模组型号
    private String devBtVersion = "";   //蓝牙模组软件版本
    /**
     * setDevPaperWidth replaces this with a one-element array whenever it finds it null or single,
     * so that method always leaves it non-null.
     */
    private int[] devSupportPaperWidth;     //支持打印纸宽度
    private int devPaperWidth;          //打印纸宽度
    private int devPrintWidth;          //打印宽度
    private int devPrintHotSpot;        //热区
    private int devPrintDpi;            //打印分辨率
    /**
     * Rows that the end of setDevPaperWidth matches by paper width to set offsetStart.
     */
    private List<ThermalTpSizeInfo> tpSizeInfoList;
    private int offsetStart;            //偏移量
    private float remainingMileage;

    public ThermalDeviceInfo(String devName, String devMacAddress) {
        super(devName, devMacAddress);
    }

    public ThermalDeviceInfo(String devName, String devMacAddress, String devGuid) {
        super(devName, devMacAddress, devGuid);
    }

    public ThermalDeviceInfo(String devName, String devMacAddress, String devGuid, String devType) {
        super(devName, devMacAddress, devGuid, devType);
    }

    private List<ThermalTpSizeInfo> getTpSizeInfoList() {
        return tpSizeInfoList;
    }

    public void setTpSizeInfoList(List<ThermalTpSizeInfo> tpSizeInfoList) {
        this.tpSizeInfoList = tpSizeInfoList;
    }

    public int getDevDensity() {
        return devDensity == 0 ? DefaultValues.defaultDensity : devDensity;
    }

    public void setDevDensity(int devDensity) {
        this.devDensity = devDensity;
    }

    public String getDevCountryName() {
        return devCountryName;
    }

    public void setDevCountryName(String devCountryName) {
        this.devCountryName = devCountryName;
    }

    public String getDevBtModel() {
        return devBtModel;
    }

    public void setDevBtModel(String devBtModel) {
        this.devBtModel = devBtModel;
    }

    public String getDevBtVersion() {
        return devBtVersion;
    }

    public void setDevBtVersion(String devBtVersion) {
        this.devBtVersion = devBtVersion;
    }

    public int[] getDevSupportPaperWidth() {
        return devSupportPaperWidth;
    }

    public void setDevSupportPaperWidth(int[] devSupportPaperWidth) {
        this.devSupportPaperWidth = devSupportPaperWidth;
        // Only two or more widths choose a paper width, and the largest wins: {57, 80} selects 80.
        // A single width is stored without changing the paper width, and a null array throws
        // NullPointerException.
        if (devSupportPaperWidth.length > 1) {
            int value = devSupportPaperWidth[0];
            for (int i : devSupportPaperWidth) {
                if (value < i) {
                    value = i;
                }
            }
            // The list has several entries, so setDevPaperWidth takes its DPI branch and does not
            // call back here.
            setDevPaperWidth(value);
        }
    }

    public int getDevPaperWidth() {
        return devPaperWidth;
    }

    public void setDevPaperWidth(int devPaperWidth) {
        this.devPaperWidth = devPaperWidth;

        //如果用户当前选择宽度和打印机返回支持宽度有差异则做宽度强制处理
        if (null == getDevSupportPaperWidth() || getDevSupportPaperWidth().length <= 1) {
            // A single-width array cannot recurse, because setDevSupportPaperWidth calls back only
            // for two or more widths.
            setDevSupportPaperWidth(new int[]{devPaperWidth});
            if (devPrintHotSpot != 0)
                setDevPrintWidth(devPrintHotSpot);
        } else {
            // Unlike the hot-spot branch, this table applies to every type. For example, 57 mm at
            // 300 DPI gives 576. Pairs not listed keep the previous print width, and the hot spot
            // is ignored here.
            switch (devPaperWidth) {
                case 110:
                case 111:
                case 112:
                    if (devPrintDpi == 300) {
                        setDevPrintWidth(1248);
                    }
                    break;
                case 80:
                case 79:
                    if (devPrintDpi == 200) {
                        setDevPrintWidth(576);
                    } else if (devPrintDpi == 300) {
                        setDevPrintWidth(864);
                    }
                    break;
                case 57:
                    if (devPrintDpi == 200) {
                        setDevPrintWidth(384);
                    } else if (devPrintDpi == 300) {
                        setDevPrintWidth(576);
                    }
                    break;
            }
        }

        //如果有偏移表则更新对应宽度的偏移量
        if (tpSizeInfoList != null) {
            // Every matching row is applied, so the last row with the same width wins. Only the
            // offset is taken, never a print width.
            for (int i = 0; i < tpSizeInfoList.size(); i++) {
                ThermalTpSizeInfo tpSizeInfo = tpSizeInfoList.get(i);
                if (tpSizeInfo != null) {
                    if (devPaperWidth == tpSizeInfo.getPaperWidth()) {
                        setOffsetStart(tpSizeInfo.getOffsetStart3());
                    }
                }
            }
        }
    }

    public int getDevPrintWidth() {
        return devPrintWidth;
    }

    /**
     * Private, so the print width changes only through setDevType and setDevPaperWidth.
     */
    private void setDevPrintWidth(int devPrintWidth) {
        this.devPrintWidth = devPrintWidth;
    }

    public int getDevPrintHotSpot() {
        return devPrintHotSpot;
    }

    public void setDevPrintHotSpot(int devPrintHotSpot) {
        this.devPrintHotSpot = devPrintHotSpot;
    }

    public int getDevPrintDpi() {
        return devPrintDpi;
    }

    public void setDevPrintDpi(int devPrintDpi) {
        this.devPrintDpi = devPrintDpi;
    }

    @Override
    public void setDevType(String devType) {
        super.setDevType(devType);
        // 未设置纸宽时按型号取默认打印宽度和纸宽
        if (devPaperWidth == 0) {
            // The model-derived print width lasts only until setDevPaperWidth runs, which may
            // replace it with the hot spot or a DPI-table value. Once a nonzero paper width is
            // stored, later type changes skip this block.
            setDevPrintWidth(PrinterProtocol.getBitWidth(PrinterProtocol.getModelCode(devType)));
            setDevPaperWidth(PaperSizeUtils.getPaperWidthByType(devType));
        }
    }

    public int getOffsetStart() {
        return offsetStart;
    }

    public void setOffsetStart(int offsetStart) {
        this.offsetStart = offsetStart;
    }

    @Override
    public String toString() {
        // Reads the fields inherited from BaseDeviceInfo directly, so it shows raw values rather
        // than getter fallbacks.
        return "ThermalDeviceInfo{" +
                "dateTime='" + dateTime + '\'' +
                ", protocol=" + protocol +
                ", devCategory=" + devCategory +
                ", devName='" + devName + '\'' +
                ", devAlias='" + devAlias + '\'' +
                ", devMacAddress='" + devMacAddress + '\'' +
                ", devGuid='" + devGuid + '\'' +
                ", devVersion='" + devVersion + '\'' +
                ", devSN='" + devSN + '\'' +
                ", devBattery=" + devBattery +
                ", devType='" + devType + '\'' +
                "\n, devDensity=" + devDensity +
                ", devCountryName='" + devCountryName + '\'' +
                ", devBtModel='" + devBtModel + '\'' +
                ", devBtVersion='" + devBtVersion + '\'' +
                ", devSupportPaperWidth=" + Arrays.toString(devSupportPaperWidth) +
                ", devPaperWidth=" + devPaperWidth +
                ", devPrintWidth=" + devPrintWidth +
                ", devPrintHotSpot=" + devPrintHotSpot +
                ", devPrintDpi=" + devPrintDpi +
                ", tpSizeInfoList=" + tpSizeInfoList +
                ", offsetStart=" + offsetStart +
                ", remainingMileage=" + remainingMileage +
                '}';
    }

    /**
     * Size-table row with no setters of its own. The same width may appear more than once, and
     * setDevPaperWidth then keeps the last offset.
     */
    public static class ThermalTpSizeInfo {
        int  paperWidth;
        int  offsetStart;

        public int getOffsetStart3() {
            return offsetStart;
        }

        public int getPaperWidth() {
            return paperWidth;
        }
    }
}

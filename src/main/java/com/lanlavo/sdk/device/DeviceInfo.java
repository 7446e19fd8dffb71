/*
 * Holds the state of one connected printer as the app learns it. Its setters cascade: setDevType
 * and setTpInfo push a paper width into setDevPaperWidth, which derives devPrintWidth and
 * offsetStart from the DPI, the hot spot and the per-width size table. Each step reads whatever is
 * already stored, so protocol, DPI, hot spot and the size table should be set before the type or
 * paper width that triggers them. Getters supply fallbacks for version, serial, density and type,
 * and they round the battery level near full. The construction time is recorded once as a
 * formatted string.
 */
package com.lanlavo.sdk.device;

import android.text.TextUtils;

import com.lanlavo.sdk.api.entity.base.BaseEntity;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckResponse;

import java.util.Arrays;
import java.util.List;

import client.PaperSizeUtils;
import app.defaults.DefaultValues;
import app.printer2.PrinterProtocol;
import util.AppLog;
import app.util.TimeFormat;

public class DeviceInfo extends BaseEntity {

    /**
     * Paper kinds for paperRollType, which starts as PAPER_ROLL. PAPER_UNKNOWN is 0.
     */
    public static final int PAPER_ROLL = 1;
    public static final int PAPER_FOLD = 2;
    public static final int PAPER_LABEL = 3;
    public static final int PAPER_FILM = 4;
    public static final int PAPER_UNKNOWN = 0;

    /**
     * Device kinds that the is* queries compare against devCategory. devCategory starts at 0,
     * which matches none of them.
     */
    public static final int CATEGORY_THERMAL = 1;
    public static final int CATEGORY_CLOUDBOX = 2;
    public static final int CATEGORY_WORDCARD = 3;
    public static final int CATEGORY_A4PRINTER = 4;
    public static final int CATEGORY_EYE_PROTECTOR = 5;
    public static final int CATEGORY_STUDYCARD = 6;

    /**
     * Set once in the constructor to the creation time, formatted as year-month-day
     * hours:minutes:seconds. Only toString reads it.
     */
    private String dateTime = "";
    /**
     * Only the values 0 and 1 let setDevType derive the print width and supported paper widths
     * from the model, so this must be set before setDevType.
     */
    private int protocol = 0;
    private String protocolVersion;
    private TpInfo tpInfo;
    private String devName;
    private String devAlias = "";
    private String devMacAddress;
    private String devGuid = "";
    private String devVersion = "";
    private String devSN = "";
    /**
     * 0 means unset, and getDevDensity then returns the default density.
     */
    private int devDensity;
    private int devBattery;
    private int devPowerDownTime;
    private String devType = "";        //打印机型号
    private String devCountryName = ""; //打印机对应国家
    private String devBtModel = "";     //蓝牙模组型号
    private String devBtVersion = "";   //蓝牙模组软件版本
    private int[] devSupportPaperWidthList;     //支持打印纸宽度
    private int devPaperWidth;          //打印纸宽度
    private int devPrintWidth;          //打印宽度
    private int devPrintHotSpot;        //热区
    private int devPrintDpi;            //打印分辨率
    private int devMaxLen;              //数据压缩后一次可打印的最大高度
    private int devMaxCache;            //数据压缩后一次最大数据传输量
    /**
     * Per-paper-width rows read at the end of setDevPaperWidth to override the offset and the hot
     * spot.
     */
    private List<TpSizeInfo> tpSizeInfoList;
    private int offsetStart;            //偏移量
    private float remainingMileage;
    private int devCategory;            //设备型号种类
    private String devChipUuid;
    private String paperSN;
    private PaperCheckResponse paperCheckResponse;
    private int paperRollType = PAPER_ROLL;  //卷类型：卷纸、异形卷纸、柯式卷纸
    private float devBatteryVoltage;
    /**
     * setTpInfo fills these from the reported capabilities, or the setters below can set them
     * directly.
     */
    private boolean isSupportNfcTag;
    private boolean isSupportGrayScale;

    public DeviceInfo(String name, String mac) {
        this.devName = name;
        this.devMacAddress = mac;
        this.dateTime = TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    private List<TpSizeInfo> getTpSizeInfoList() {
        return tpSizeInfoList;
    }

    public void setTpSizeInfoList(List<TpSizeInfo> tpSizeInfoList) {
        this.tpSizeInfoList = tpSizeInfoList;
    }

    public String getDevAlias() {
        return devAlias;
    }

    public void setDevAlias(String devAlias) {
        // trim() drops surrounding whitespace, so " Kitchen " is stored as "Kitchen". A null alias
        // throws NullPointerException here.
        this.devAlias = devAlias.trim();
    }

    public String getDevMacAddress() {
        return devMacAddress;
    }

    public void setDevMacAddress(String devMacAddress) {
        this.devMacAddress = devMacAddress;
    }

    public String getDevGuid() {
        return devGuid;
    }

    public void setDevGuid(String devGuid) {
        this.devGuid = devGuid;
    }

    public String getDevVersion() {
        // Only null becomes "0.0.0". The default empty string is returned unchanged.
        if (devVersion == null) {
            return "0.0.0";
        }
        return devVersion;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;

        // MiaoMiaoJi 未设置型号时按 P1 处理
        if (TextUtils.equals("MiaoMiaoJi", devName)
                && TextUtils.isEmpty(devType)) {
            // setDevType also runs its width derivation when protocol is 0 or 1, so a version
            // update for the name matched above can change the print width and paper widths.
            setDevType("P1");
        }
    }

    public String getDevSN() {
        // TextUtils.isEmpty covers both null and "", and either case yields the fixed twelve-X
        // string.
        if (TextUtils.isEmpty(devSN)) {
            return "XXXXXXXXXXXX";
        } else {
            return devSN;
        }
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public int getDevDensity() {
        return devDensity == 0 ? DefaultValues.defaultDensity : devDensity;
    }

    public void setDevDensity(int devDensity) {
        this.devDensity = devDensity;
    }

    public int getDevBattery() {
        // 电量 95 及以上按满电显示
        int display = devBattery;
        // Readings of 100 or more also report 100, while 94 stays 94.
        if (devBattery >= 95) {
            display = 100;
        }
        return display;
    }

    public void setDevBattery(int devBattery) {
        this.devBattery = devBattery;
    }

    public int getDevPowerDownTime() {
        return devPowerDownTime;
    }

    public void setDevPowerDownTime(int devPowerDownTime) {
        this.devPowerDownTime = devPowerDownTime;
    }

    public String getDevPowerDownTimeStr() {
        // Integer division truncates, so 150 gives "2 min(s)" and 59 gives "0 min(s)". Only 0
        // gives "Never".
        return devPowerDownTime != 0 ? devPowerDownTime / 60 + " min(s)" : "Never";
    }

    public String getDevType() {
        // A null or empty type falls back to a model name normalized from devName, so callers get
        // a type even before setDevType runs.
        if(TextUtils.isEmpty(devType)) {
            return PrinterProtocol.normalizeModelName(devName);
        }
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;

        // Any other protocol value stores the type only and leaves the print width and paper
        // widths untouched.
        if(protocol == 0 || protocol == 1) {
            setDevPrintWidth(PrinterProtocol.getBitWidth(PrinterProtocol.getModelCode(devType)));

            // 支持的打印纸
            int[] supportPaperWidthArray = new int[] {
                    PaperSizeUtils.getPaperWidthByType(devType)
            };
            // A one-element array makes setDevSupportPaperWidthList call setDevPaperWidth. That
            // call may replace the model-derived print width set just above with devPrintHotSpot
            // or with a hot spot from the size table.
            setDevSupportPaperWidthList(supportPaperWidthArray);
        }
    }

    public float getDevBatteryVoltage() {
        return devBatteryVoltage;
    }

    public void setDevBatteryVoltage(float devBatteryVoltage) {
        this.devBatteryVoltage = devBatteryVoltage;
    }

    /**
     * For names containing "Lanlavo_C2" with at least two underscores, the last "_" suffix is
     * dropped, so "Lanlavo_C2_AB12" becomes "Lanlavo_C2". Null or empty names are returned as
     * they are.
     */
    public String getDevName() {
        if (TextUtils.isEmpty(devName)) {
            return devName;
        } else if (devName.contains("Lanlavo_C2")) {
            String[] split = devName.split("_");
            if (split.length > 2) {
                // The cut is at the last underscore, so only the final segment is removed, even
                // when there are more than three parts.
                return devName.substring(0, devName.lastIndexOf("_"));
            }
        }
        return devName;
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

    public int[] getDevSupportPaperWidthList() {
        return devSupportPaperWidthList;
    }

    public void setDevSupportPaperWidthList(int[] devSupportPaperWidthList) {
        this.devSupportPaperWidthList = devSupportPaperWidthList;
        // A null array throws NullPointerException here. A single width also becomes the current
        // paper width, but with several widths the current paper width is left as it is.
        if (devSupportPaperWidthList.length == 1) {
            setDevPaperWidth(devSupportPaperWidthList[0]);
        }
    }

    public int getDevPaperWidth() {
        return devPaperWidth;
    }

    public void setDevPaperWidth(int devPaperWidth) {
        // The width is stored first because the DPI table and the size-table lookup below compare
        // against this field.
        this.devPaperWidth = devPaperWidth;

        //如果用户当前选择宽度和打印机返回支持宽度有差异则做宽度强制处理
        if (null == getDevSupportPaperWidthList() || getDevSupportPaperWidthList().length <= 1) {
            if (devPrintHotSpot != 0) {
                setDevPrintWidth(devPrintHotSpot);
            }
        } else {
            // Only type C1S with several supported widths uses this DPI table. Pairs not listed
            // keep the previous print width: 80 mm at 200 DPI gives 576, but 80 mm at 250 DPI
            // changes nothing.
            if (TextUtils.equals("C1S", devType)) {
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
            } else if (devPrintHotSpot != 0) {
                setDevPrintWidth(devPrintHotSpot);
            }
        }

        //如果有偏移表则更新对应宽度打印宽度和偏移量
        if (tpSizeInfoList != null) {
            // Every row whose width matches is applied in list order, so with duplicate widths the
            // last match wins. Null rows are skipped.
            for (int i = 0; i < tpSizeInfoList.size(); i++) {
                TpSizeInfo tpSizeInfo = tpSizeInfoList.get(i);
                if (tpSizeInfo != null) {
                    if (devPaperWidth == tpSizeInfo.getPaperWidth()) {
                        setOffsetStart(tpSizeInfo.getOffsetStart2());
                        // A zero hot spot in the row keeps the print width chosen above. For
                        // example, a row {80, hot spot 560, offset 8} on 80 mm paper sets
                        // offsetStart to 8 and the print width to 560.
                        if (tpSizeInfo.getHotSpot() != 0) {
                            setDevPrintWidth(tpSizeInfo.getHotSpot());
                        }
                    }
                }
            }
        }
        AppLog.log("设置：" + this.devPaperWidth + "----" + devPrintWidth);
    }

    public int getDevPrintWidth() {
        return devPrintWidth;
    }

    public void setDevPrintWidth(int devPrintWidth) {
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

    /**
     * 数据压缩后 一次性可打印高度的最大值
     */
    public int getDevMaxLen() {
        return devMaxLen;
    }

    public void setDevMaxLen(int devMaxLen) {
        this.devMaxLen = devMaxLen;
    }

    public int getDevMaxCache() {
        return devMaxCache;
    }

    public void setDevMaxCache(int devMaxCache) {
        this.devMaxCache = devMaxCache;
    }

    public boolean isThermalPrinter() {
        return devCategory == CATEGORY_THERMAL;
    }

    public boolean isWordCard() {
        return devCategory == CATEGORY_WORDCARD;
    }

    public boolean isCloudDevice() {
        return devCategory == CATEGORY_CLOUDBOX;
    }

    public boolean isA4Printer() {
        return devCategory == CATEGORY_A4PRINTER;
    }

    public boolean isEyeProtector() {return devCategory == CATEGORY_EYE_PROTECTOR;}

    public void setDevCategory(int devCategory) {
        this.devCategory = devCategory;
    }

    public int getDevCategory() {
        return devCategory;
    }

    public String getDevChipUuid() {
        return devChipUuid;
    }

    public void setDevChipUuid(String devChipUuid) {
        this.devChipUuid = devChipUuid;
    }

    public TpInfo getTpInfo() {
        return tpInfo;
    }

    public void setTpInfo(TpInfo tpInfo) {
        this.tpInfo = tpInfo;
        // A null TpInfo is stored but leaves the NFC, grayscale and paper fields as they were.
        if (tpInfo != null) {
            // True only when the device reported the NFC flag as exactly 1.
            setSupportNfcTag(tpInfo.isNfcTagSupport());

            int[] tpColorSupport = tpInfo.getColorSupport();
            // The fifth color-support entry decides grayscale: 1 or more turns it on. A null or
            // shorter array leaves the current grayscale flag untouched.
            if (tpColorSupport != null && tpColorSupport.length >= 5) {
                setSupportGrayScale(tpColorSupport[4] >= 1);
            }

            int tpPaperWidth = tpInfo.getPaperWidth();
            // Zero means no default width was reported. A nonzero width goes through
            // setDevPaperWidth, so it also recomputes the print width and the offset.
            if (tpPaperWidth != 0) {
                setDevPaperWidth(tpPaperWidth);
                AppLog.log("打印纸宽默认值（从打印机卡扣获取）：" + tpPaperWidth + "mm");
            }
        }
    }

    public int getOffsetStart() {
        return offsetStart;
    }

    public void setOffsetStart(int offsetStart) {
        this.offsetStart = offsetStart;
    }

    public float getRemainingMileage() {
        return remainingMileage;
    }

    public void setRemainingMileage(float remainingMileage) {
        this.remainingMileage = remainingMileage;
    }

    public String getPaperSN() {
        return paperSN;
    }

    public void setPaperSN(String paperSN) {
        this.paperSN = paperSN;
    }

    public PaperCheckResponse getPaperCheckResponse() {
        return paperCheckResponse;
    }

    public void setPaperCheckResponse(PaperCheckResponse paperCheckResponse) {
        this.paperCheckResponse = paperCheckResponse;
    }

    /**
     * Capability block that the printer reports and setTpInfo consumes. Of its fields, only the
     * paper width, the NFC flag and color support affect DeviceInfo.
     */
    public static class TpInfo {
        int[] tpSupportSize;
        int devDpi;
        int hotSpotNum;
        int[] colorSupport;
        int paperWidth; //默认的打印纸宽度
        int labelPrinter; // /* 为1时是标签机 */
        int nfcTagSupport; /* 为1时support */

        public void setColorSupport(int[] colorSupport) {
            this.colorSupport = colorSupport;
        }

        public int[] getColorSupport() {
            return colorSupport;
        }

        public int getPaperWidth() {
            return paperWidth;
        }

        public void setLabelPrinter(int labelPrinter) {
            this.labelPrinter = labelPrinter;
        }

        public void setNfcTagSupport(int nfcTagSupport) {
            this.nfcTagSupport = nfcTagSupport;
        }

        public boolean isNfcTagSupport() {
            return nfcTagSupport == 1;
        }

        public void setPaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        @Override
        public String toString() {
            // paperWidth is left out of this text.
            return "TPInfo{" +
                    "tpSupportSize=" + Arrays.toString(tpSupportSize) +
                    ", tpDevDPI=" + devDpi +
                    ", tpHotSpotNum=" + hotSpotNum +
                    ", tpColorSupport=" + Arrays.toString(colorSupport) +
                    ", tpNfcTagSupport=" + nfcTagSupport +
                    ", tpLabelPrinter=" + labelPrinter +
                    '}';
        }
    }

    /**
     * One row of the size table that setDevPaperWidth reads. paperWidth must match exactly, a
     * hotSpot of 0 means no print-width override, and offsetStart is accessed through the
     * getOffsetStart2/setOffsetStart2 pair.
     */
    public static class TpSizeInfo {
        int  paperWidth;
        int  hotSpot;
        int  offsetStart;

        public void setHotSpot(int hotSpot) {
            this.hotSpot = hotSpot;
        }

        public int getOffsetStart2() {
            return offsetStart;
        }

        public void setOffsetStart2(int offsetStart) {
            this.offsetStart = offsetStart;
        }

        public int getPaperWidth() {
            return paperWidth;
        }

        public void setPaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        public int getHotSpot() {
            return hotSpot;
        }

        @Override
        public String toString() {
            return "TPSizeInfo{" +
                    "PaperWidth=" + paperWidth +
                    ", HotSpot=" + hotSpot +
                    ", OffsetStart=" + offsetStart +
                    '}';
        }
    }

    public int getPaperRollType() {
        return paperRollType;
    }

    public void setPaperRollType(int paperRollType) {
        // Any int is accepted, and the PAPER_ constants above are the named values.
        this.paperRollType = paperRollType;
    }

    public boolean isSupportNfcTag() {
        return isSupportNfcTag;
    }

    public void setSupportNfcTag(boolean supportNfcTag) {
        isSupportNfcTag = supportNfcTag;
    }

    public boolean isSupportGrayScale() {
        return isSupportGrayScale;
    }

    public void setSupportGrayScale(boolean supportGrayScale) {
        isSupportGrayScale = supportGrayScale;
    }

    @Override
    public String toString() {
        // Fields are printed raw rather than through the getter fallbacks. The grayscale flag
        // appears under the key isSupportScalePrint, and the NFC flag is not printed.
        return "DeviceInfo{" +
                "dateTime='" + dateTime + '\'' +
                ", protocol=" + protocol +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", tpInfo=" + tpInfo +
                ", devName='" + devName + '\'' +
                ", devAlias='" + devAlias + '\'' +
                ", devMacAddress='" + devMacAddress + '\'' +
                ", devGuid='" + devGuid + '\'' +
                ", devVersion='" + devVersion + '\'' +
                ", devSN='" + devSN + '\'' +
                ", devDensity=" + devDensity +
                ", devBattery=" + devBattery +
                ", devPowerDownTime=" + devPowerDownTime +
                ", devType='" + devType + '\'' +
                ", devCountryName='" + devCountryName + '\'' +
                ", devBtModel='" + devBtModel + '\'' +
                ", devBtVersion='" + devBtVersion + '\'' +
                ", devSupportPaperWidth=" + Arrays.toString(devSupportPaperWidthList) +
                ", devPaperWidth=" + devPaperWidth +
                ", devPrintWidth=" + devPrintWidth +
                ", devPrintHotSpot=" + devPrintHotSpot +
                ", devPrintDpi=" + devPrintDpi +
                ", devMaxLen=" + devMaxLen +
                ", devMaxCache=" + devMaxCache +
                ", tpSizeInfoList=" + tpSizeInfoList +
                ", offsetStart=" + offsetStart +
                ", remainingMileage=" + remainingMileage +
                ", devCategory=" + devCategory +
                ", devChipUuid='" + devChipUuid + '\'' +
                ", paperSN='" + paperSN + '\'' +
                ", paperCheckResponse=" + paperCheckResponse +
                ", paperRollType=" + paperRollType +
                ", isSupportScalePrint=" + isSupportGrayScale +
                '}';
    }
}

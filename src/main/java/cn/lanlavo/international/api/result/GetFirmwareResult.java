/*
 * Firmware lookup response carrying the device guid, device type and optional printer and
 * Bluetooth firmware entries. Printer and Bluetooth add nothing to Firmware, so both share its
 * md5, url, version, force-update flag and message. getTargetFirmware chooses which entry a caller
 * should act on.
 */
package cn.lanlavo.international.api.result;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

import java.io.Serializable;

public class GetFirmwareResult extends BaseEntity2 {
    /**
     * Empty string by default; the other fields start as null.
     */
    private  String deviceGuid = "";
    private Bluetooth bluetooth;
    private String deviceType;
    private Printer printer;

    public Bluetooth getBluetooth() {
        return bluetooth;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Printer getPrinter() {
        return printer;
    }

    /**
     * Prefers the printer entry: it returns printer when that is non-null, otherwise bluetooth,
     * which can itself be null, so callers must check the result.
     */
    public Firmware getTargetFirmware(){
        return printer != null ? printer : bluetooth;
    }

    public void setBluetooth(Bluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    /**
     * Static nested class, so instances need no enclosing GetFirmwareResult.
     */
    public static class Firmware implements Serializable{
        private String md5;
        private String url;
        private String version;
        /**
         * Integer flag that starts at 0, meaning not forced.
         */
        private int forceUpdate = 0;
        private String message;

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getMd5() {
            return md5;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Only the exact value 1 counts as forced; 0, 2 or any other value returns false.
         */
        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
    /**
     * Exists only to tell the two entries apart by type.
     */
    public static class Printer extends Firmware {

    }
    public static class Bluetooth extends Firmware {

    }
}

/*
 * Event object holding one device type string; BaseUpdateActivity posts it on the event bus after
 * a printer firmware update succeeds.
 */
package cn.lanlavo.international.modules.device.event;

import java.io.Serializable;

public class PrinterFirmwareUpdateEvent implements Serializable {

    private String devType;

    public PrinterFirmwareUpdateEvent(String devType) {

        this.devType = devType;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

}

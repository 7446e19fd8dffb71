/*
 * A serializable event that carries the DevHistory record of a device that was unbound; the setter
 * lets the record be replaced after construction.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.main.m.DevHistory;

import java.io.Serializable;

public class BtUnbindSuccessEvent implements Serializable{

    private DevHistory device;

    public BtUnbindSuccessEvent(DevHistory device) {
        this.device = device;
    }

    public DevHistory getDevice() {
        return device;
    }

    public void setDevice(DevHistory device) {
        this.device = device;
    }
}

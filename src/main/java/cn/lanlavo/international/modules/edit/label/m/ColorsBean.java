/*
 * Holds a LitePal table row that stores three colour values for one device type. The row is
 * Serializable, so it can also be passed between components.
 */
package cn.lanlavo.international.modules.edit.label.m;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * The three colour fields are plain ints.
 */
public class ColorsBean extends DataSupport implements Serializable {
    private int colorBig;
    private int colorMiddle;
    private int colorSmall;
    /**
     * The unique constraint allows at most one row per device type. A second save with the same
     * value is rejected by the database.
     */
    @Column(unique = true, defaultValue = "unknown")
    private String deviceType;

    public int getColorBig() {
        return colorBig;
    }

    public int getColorMiddle() {
        return colorMiddle;
    }

    public int getColorSmall() {
        return colorSmall;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setColorBig(int colorBig) {
        this.colorBig = colorBig;
    }

    public void setColorMiddle(int colorMiddle) {
        this.colorMiddle = colorMiddle;
    }

    public void setColorSmall(int colorSmall) {
        this.colorSmall = colorSmall;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}

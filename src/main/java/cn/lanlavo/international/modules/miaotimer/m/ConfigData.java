/*
 * Serializable settings holder with two values: whether time updates automatically, and a custom
 * time int.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import java.io.Serializable;

/**
 * 配置信息
 */
public class ConfigData implements Serializable{

    /**
     * Starts true, so a new instance reports automatic updates until setAutoUpdateTime(false) is
     * called.
     */
    private boolean isAutoUpdateTime = true;
    private int customTime = 0;

    public int getCustomTime() {
        return customTime;
    }

    public boolean isAutoUpdateTime() {
        return isAutoUpdateTime;
    }

    public void setAutoUpdateTime(boolean autoUpdateTime) {
        isAutoUpdateTime = autoUpdateTime;
    }

    public void setCustomTime(int customTime) {
        this.customTime = customTime;
    }
}

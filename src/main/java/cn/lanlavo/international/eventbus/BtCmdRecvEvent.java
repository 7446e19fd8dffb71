/*
 * Carries a device command code, one of the DEV_ constants, together with the value received for
 * it. The value is typed as Object, so each command can carry its own value type. Both fields are
 * set only in the constructor.
 */
package cn.lanlavo.international.eventbus;

import java.io.Serializable;

public class BtCmdRecvEvent implements Serializable{

    public final static int DEV_BATTERY = 0;                // 电量
    public final static int DEV_DENSITY = 1;                // 打印浓度
    public final static int DEV_POWER_DOWN_TIME = 2;        // 自动关机时间
    public final static int DEV_SUSPEND_TIME = 3;           // 自动休眠时间
    public final static int DEV_ALARM_INTERVAL = 4;         // 告警间隔时间
    /**
     * Code for a command matching none of the other DEV_ constants.
     */
    public final static int DEV_COMMAND_UNKNOWN = -1;

    private int cmdType;
    private Object value;

    public BtCmdRecvEvent(int type, Object value) {
        this.cmdType = type;
        this.value = value;
    }

    public int getCmdType() {
        return cmdType;
    }

    public Object getValue() {
        return value;
    }


}

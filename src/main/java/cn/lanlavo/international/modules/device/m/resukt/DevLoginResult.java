/*
 * Holds the outcome of a device login, an error number and message, with constants naming the
 * known error numbers.
 */
package cn.lanlavo.international.modules.device.m.resukt;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class DevLoginResult extends BaseEntity {

    //登录成功
    public static final int LOGIN_SUCCESS = 0;
    //非法设备
    public static final int INVALID_DEVICE = 430001;
    //区域限制
    public static final int AREA_LIMIT = 430002;
    //定制机
    public static final int CUSTOMIZE_DEVICE = 430003;
    //默认、未知
    public static final int DEFAULT_OR_UNKNOWN = -2000;

    /**
     * Compare against the constants above. No setters are declared here, so an instance that is
     * never filled reports 0, which equals LOGIN_SUCCESS.
     */
    private int errNo;
    private String errstr;

    public int getErrNo() {
        return errNo;
    }

    public String getErrstr() {
        return errstr;
    }
}

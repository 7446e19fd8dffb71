/*
 * Serializable holder for a device status, terminal UUID and user id, with getters and setters.
 * setUUID removes every hyphen before storing, so "a1-b2-c3" is kept as "a1b2c3".
 */
package cn.lanlavo.international.tcp;

import java.io.Serializable;

public class ValidateBody implements Serializable {

    private static final long serialVersionUID = -7273455483052216831L;
    private int Status;      //设备状态
    private String UUID;           //终端唯一标识
    private String UserId;             //用户编号

    public int getStatus() {
        return Status;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public void setUUID(String UUID) {
        // A null argument throws NullPointerException here.
        if (UUID.contains("-")) {
            UUID = UUID.replace("-", "");
        }
        this.UUID = UUID;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }
}

/*
 * Persisted record of one user operation: its name, its time in seconds, the app version and the
 * launch mark it belongs to.
 */
package cn.lanlavo.international.modules.statistics;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import app.AppConfig;

public class Op extends BaseEntity {
    private String op;//	操作
    private long ts;//	时间戳
    private String version;//	版本
    /**
     * Defaults to the launch time in seconds, so an Op created without setMarkId is grouped under
     * the current launch.
     */
    private long markId = AppConfig.launchTime / 1000;//标记该Op 属于哪次抄本打开 时间戳精确到秒

    public long getMarkId() {
        return markId;
    }

    public String getOp() {
        return op;
    }

    public long getTs() {
        return ts;
    }

    public String getVersion() {
        return version;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setTs(long ts) {
        // Expects milliseconds and keeps whole seconds, so 5999 becomes 5.
        this.ts = ts / 1000;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

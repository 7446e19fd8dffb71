/*
 * Request body for operation reports. The Builder gathers Ops, either one fresh Op through addOp
 * or a stored list through setOps, and build hands that list to a request that also carries the
 * system type and the device locale.
 */
package cn.lanlavo.international.modules.statistics;

import cn.lanlavo.international.app.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.AppConfig;

import app.util.AppInfo;
import app.util.DeviceInfo2;

public class StatisticsRequest implements Serializable {
    private List<Op> ops;
    private int sysType = 1;//1 为android
    private String sysLanguage = DeviceInfo2.getLocaleString();

    public StatisticsRequest(Builder builder){
        // Takes the Builder's list reference; ops stays null if neither addOp nor setOps ran.
        ops = builder.getOps(builder);
    }

    public List<Op> getOps() {
        return ops;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }

    public int getSysType() {
        return sysType;
    }

    public void setOps(ArrayList<Op> ops) {
        this.ops = ops;
    }

    public void setSysLanguage(String sysLanguage) {
        this.sysLanguage = sysLanguage;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public static class Builder{
        private List<Op> ops;
        /**
         * save persists only the Op from the latest addOp; setOps leaves this field unchanged.
         */
        private Op lastOp;

        static List getOps(Builder builder){
            return builder.ops;
        }

        public StatisticsRequest build(){
            return new StatisticsRequest(this);
        }

        public void save(){
            if (lastOp == null) return;
            lastOp.save();
        }

        public Builder addOp(String op, long ts){
            lastOp = new Op();
            lastOp.setOp(op);
            lastOp.setTs(ts);
            //保存当前重启动的时间戳 精确到秒
            lastOp.setMarkId(AppConfig.launchTime / 1000);
            lastOp.setVersion(String.valueOf(AppInfo.getVersionCode(BaseApplication.getInstance())));
            // Each call makes a fresh list, so a second addOp replaces the first Op instead of
            // adding to it.
            ops = new ArrayList<>();
            ops.add(lastOp);
            return this;
        }

        public Builder setOps(List<Op> ops) {
            this.ops = ops;
            return this;
        }
    }
}

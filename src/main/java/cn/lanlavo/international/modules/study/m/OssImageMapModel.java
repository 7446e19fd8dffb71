/*
 * Stores a key/value string pair with a timestamp as a LitePal row.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class OssImageMapModel extends DataSupport implements Serializable {
    /**
     * This class never compares the limit with timeStamp, so any code that does must use the same
     * unit for both.
     */
    public static final long VALID_TIME = 15552000L;
    private String key;
    private String value;
    /**
     * A boxed Long, so it is null until set, and unboxing it before then throws a
     * NullPointerException.
     */
    private Long timeStamp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

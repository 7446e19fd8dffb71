/*
 * Persisted download record, stored through LitePal's DataSupport and found by the pair of key and
 * module. getDownloadModel reads a row by that pair, and the setters update the progress counters,
 * success flag and timestamp; writing back is done through the DataSupport methods the caller
 * invokes. The class is also Serializable, so instances can be serialized as a whole.
 */
package cn.lanlavo.international.modules.font.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DownloadModel extends DataSupport implements Serializable {
    /**
     * Module value for font records; a record whose module is never set keeps "default" instead.
     */
    public static final String MODULE_FONT = "font";

    /**
     * Starts as "default", so a record saved without setModule still has a non-null module for
     * getDownloadModel to match.
     */
    private String module = "default";

    private String key;  //此数据主键
    private long length;//现在下载的进度
    private long start;   //总进度
    private boolean downloadSuccess;//是否下载成功的标志
    private long timeStamp;//时间戳

    /**
     * Returns the first row whose key and module both match, or null when none does; both values
     * are bound to the ? placeholders, not pasted into the SQL text. If several rows share the
     * same pair, the query decides which one comes first.
     */
    public static DownloadModel getDownloadModel(String key, String module) {
        DownloadModel downloadModel = DataSupport.where("key = ? and module = ?", key, module).findFirst(DownloadModel.class);
        return downloadModel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "DownloadModel{" +
                "key='" + key + '\'' +
                ", length=" + length +
                ", start=" + start +
                ", downloadSuccess=" + downloadSuccess +
                ", timeStamp=" + timeStamp +
                ", module='" + module + '\'' +
                '}';
    }
}

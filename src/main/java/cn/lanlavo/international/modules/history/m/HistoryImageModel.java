/*
 * Persistent history record for a printed image, stored through LitePal's DataSupport and
 * serializable so it can be passed whole. It holds the owner id, a numeric type from the constants
 * below, the time as both a string and milliseconds, the raw image bytes, optional editor JSON and
 * a selection flag that list screens read. Records sort newest first by parsing the time string,
 * and fall back to the millisecond field when parsing fails.
 */
package cn.lanlavo.international.modules.history.m;

import androidx.annotation.NonNull;

import cn.lanlavo.international.utils.LogUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class HistoryImageModel extends DataSupport implements Serializable,Comparable<HistoryImageModel> {
    /**
     * Type codes kept in the type column; the history screen filters its query by one of them, and
     * records moved over from the older table are tagged TYPE_EDITOR_OLD.
     */
    public static final int TYPE_LABEL = 97;
    public static final int TYPE_EDITOR = 98;
    public static final int TYPE_EDITOR_OLD = 99;
    public static final int TYPE_TTJ_T1 = 100;
    public static final int TYPE_WEB_PRINT = 101;
    public static final int TYPE_TXT_PRINT = 102;
    public static final int TYPE_TODO_LIST = 103;
    public static final int TYPE_STICKY_NOTE = 104;
    public static final int TYPE_SCHEDULE_TABLE = 105;

    //用户id
    private long userId;
    //历史图片类型
    private int type;
    private int status;
    private int fromId;
    private int labelHeight;
    //图片链接
    private String printUrl;
    //图片的日期
    private String dateTimeStr;
    /**
     * Millisecond time, read here only as the fallback sort key when dateTimeStr cannot be parsed.
     */
    private long dateTime;
    //图片缓存数据
    private byte[] imageBytes;
    /**
     * Editor JSON for the record; when it is empty, the history screen opens the preview with
     * history type 0 instead of its own type.
     */
    private String historyJson;
    //用于UI控制图片显示方式的变量
    private boolean isSelected;
    private String content;

    public String getContent() {
        return content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDateTimeStr() {
        return dateTimeStr;
    }

    public int getFromId() {
        return fromId;
    }

    public String getHistoryJson() {
        return historyJson;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public HistoryImageModel() {
    }

    /**
     * Used when moving rows from the older table, which supply only these three values; type and
     * the other fields keep their defaults until set.
     */
    public HistoryImageModel(long userId, String dateTimeStr, byte[] imageBytes) {
        this.userId = userId;
        this.dateTimeStr = dateTimeStr;
        this.imageBytes = imageBytes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setHistoryJson(String historyJson) {
        this.historyJson = historyJson;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * A null date string throws instead of falling back.
     */
    @Override
    public int compareTo(@NonNull HistoryImageModel o) {
        // Time strings must match this pattern (year-month-day hours:minutes:seconds) in the
        // device locale; a string of any other shape throws ParseException and drops to the
        // fallback below.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            long dateTime1 = format.parse(getDateTimeStr()).getTime();
            long dateTime2 = format.parse(o.getDateTimeStr()).getTime();
            // Comparing the other record's time with this one gives a negative result for the newer
            // record, so newer records sort first.
            int result = Long.compare(dateTime2, dateTime1);
            LogUtils.log("result = " + result);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback compares the millisecond fields in the same reversed order, so the sort
            // stays newest first; a record whose dateTime was never set (0) sorts after any
            // positive time.
            return Long.compare(o.getDateTime(), this.getDateTime());
        }
    }
}

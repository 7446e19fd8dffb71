/*
 * Gathers records in one shared instance. Each addRecord stamps the current time, formatted as
 * yyyy-MM-dd HH:mm:ss, and appends the record to the public list. The list keeps growing until
 * clearRecords empties it. The userId and type fields sit beside the list and are sent along with
 * it.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.TimeFormat;

public class ReportSubRecordRequest extends BaseEntity {
    public static final int SUBSCRIPTION = 1;
    public static final int MATERIAL = 2;
    public long userId;
    public int type;

    public List<RecordModel> record = new ArrayList<>();

    /**
     * Created eagerly when the class loads; the private constructor prevents any other instance.
     */
    private static final ReportSubRecordRequest INSTANCE = new ReportSubRecordRequest();

    private ReportSubRecordRequest() {
    }

    public static synchronized ReportSubRecordRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Example: addRecord(7, 2) appends a RecordModel with id 7, type 2 and the current time as its
     * string.
     */
    public void addRecord(long id, int type) {
        String formatNow = TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss");
        record.add(new RecordModel(id, type, formatNow));
    }

    /**
     * Overwrites any sysDate the caller set, and stores the caller's own object, so later changes
     * to it show up in the list.
     */
    public void addRecord(RecordModel recordModel) {
        String formatNow = TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss");
        recordModel.setSysDate(formatNow);
        record.add(recordModel);
    }

    public void clearRecords() {
        record.clear();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ReportSubRecordRequest{" +
                "userId=" + userId +
                ", type=" + type +
                ", record=" + record +
                '}';
    }
}

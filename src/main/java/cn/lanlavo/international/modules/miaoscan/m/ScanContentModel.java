/*
 * Holds one scanned content record: its id, group, text, cover image, capture timestamp and a JSON
 * string describing its images. getImgList parses that JSON into ScanImgsModel entries on first
 * use and caches the list, and setImgs drops the cache so the next call parses the new string.
 * getParseData turns the timestamp into display text and falls back to the stored sysDate string
 * if formatting throws.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScanContentModel implements Serializable {

    private long contentId;
    private String textData;
    private String imgs;
    private long timeStamp;
    private String sysDate;
    private int groupId;
    private String coverImg;
    private List<ScanImgsModel> imgList;

    public long getContentId() {
        return contentId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<ScanImgsModel> getImgList() {
        // The parsed list is reused on later calls until setImgs replaces the JSON and resets the
        // cache.
        if (imgList == null) {
            Type type = new TypeToken<List<ScanImgsModel>>() {
            }.getType();
            imgList = JsonUtils.fromJsonType(imgs, type);
        }
        return imgList;
    }

    public String getImgs() {
        return imgs;
    }

    public String getParseData() {
        try {
            // timeStamp is in seconds, so it is scaled to milliseconds; for example, 1,700,000,000
            // becomes 1,700,000,000,000.
            Date date = new Date(timeStamp * 1000);
            String format;
            // Both sides use the same Date.getYear offset, so only the calendar years are
            // compared: a timestamp from another year keeps the year in the output, while one from
            // the current year shows month, day and time only.
            if (date.getYear() != new Date(System.currentTimeMillis()).getYear()) {
                format = "YYYY-MM-dd HH:mm";
            } else {
                format = "MM-dd HH:mm";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            LogUtils.i(e);
        }
        return sysDate;
    }

    public String getSysDate() {
        return sysDate;
    }

    public String getTextData() {
        return textData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImgs(String imgs) {
        // The cache is cleared before the string is replaced so that getImgList re-parses instead
        // of returning the list from the old JSON.
        this.imgList = null;
        this.imgs = imgs;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

/*
 * Holds the state of a study search filter. String fields carry the chosen ids of each category,
 * the parallel lists keep the picked positions in each selection list, and isOcr and timeRangPos
 * use the int constants declared here. buildTimeRang turns a time-range position into a
 * "start,end" pair of timestamps ending now, which can be stored in timeRang.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudySearchFilterModel implements Serializable {

    public static final int OCR_ALL = 0;
    public static final int OCRED = 1;
    public static final int UNOCRED = 2;

    /**
     * Values for timeRangPos and buildTimeRang; buildTimeRang also handles 3 and 4, which have no
     * constant here.
     */
    public static final int TIME_RANG_POS_ALL = 0;
    public static final int TIME_RANG_POS_WEAK = 1;
    public static final int TIME_RANG_POS_MONTH = 2;


    private static final String formatString = "yyyy-MM-dd HH:mm:ss";

    public String wrongTypeId;
    //学科
    public String degreeIds;
    //学习来源
    public String sourceIds;
    //标记类型
    public String lableIds;
    //难题程度
    public String difficultyIds;
    //0  全部  1(仅OCR)  2(非OCR)
    public int isOcr;
    //时间范围
    public String timeRang;
    //错题来源
    public String topicIds;
    //错题原因
    public String reasonIds;

    /**
     * Positions of the chosen items in each selection list, kept alongside the id strings; each
     * starts as an empty list.
     */
    public ArrayList<Integer> degressIdPosList = new ArrayList<>();

    public ArrayList<Integer> sourceIdPosList = new ArrayList<>();

    public ArrayList<Integer> labelIdPosList = new ArrayList<>();

    public ArrayList<Integer> wrongCountIdPosList = new ArrayList<>();

    public ArrayList<Integer> topicTypeIdPosList = new ArrayList<>();

    public ArrayList<Integer> topicDifficultIdPosList = new ArrayList<>();

    public ArrayList<Integer> reasonIdPosList = new ArrayList<>();

    public int timeRangPos = 0;//0  全部  1(一周)  2(一个月)

    /**
     * A null rangType throws NullPointerException on unboxing; 0 or less, and any value above 4,
     * gives an empty string.
     */
    public String buildTimeRang(Integer rangType) {
        if (rangType <= 0) {
            return "";
        }
        DateFormat dateFormat = new SimpleDateFormat(formatString);
        StringBuffer sb = new StringBuffer();
        if (rangType == TIME_RANG_POS_WEAK) {
            long currentTimeMills = System.currentTimeMillis();
            // Seven days in ms is 7*24*60*60*1000 = 604,800,000, which still fits in int.
            String temp1 = dateFormat.format(new Date(currentTimeMills - 7 * 24 * 60 * 60 * 1000));
            String temp2 = dateFormat.format(new Date(currentTimeMills));
            sb.append(temp1);
            sb.append(",");
            sb.append(temp2);
        } else if (rangType == TIME_RANG_POS_MONTH) {
            long currentTimeMills = System.currentTimeMillis();
            // 30-day window; the 30L makes the product long, since 2,592,000,000 ms would exceed
            // int range.
            String temp1 = dateFormat.format(new Date(currentTimeMills - 30L * 24 * 60 * 60 * 1000));
            String temp2 = dateFormat.format(new Date(currentTimeMills));
            sb.append(temp1);
            sb.append(",");
            sb.append(temp2);
        } else if (rangType == 3) {
            long currentTimeMills = System.currentTimeMillis();
            // Six 30-day months back: 180 days, 15,552,000,000 ms.
            String temp1 = dateFormat.format(new Date(currentTimeMills - 30L * 24 * 60 * 60 * 1000 * 6L));
            String temp2 = dateFormat.format(new Date(currentTimeMills));
            sb.append(temp1);
            sb.append(",");
            sb.append(temp2);
        } else if (rangType == 4) {
            long currentTimeMills = System.currentTimeMillis();
            // Twelve 30-day months back: 360 days, 31,104,000,000 ms, not a calendar year.
            String temp1 = dateFormat.format(new Date(currentTimeMills - 30L * 24 * 60 * 60 * 1000 * 12L));
            String temp2 = dateFormat.format(new Date(currentTimeMills));
            sb.append(temp1);
            sb.append(",");
            sb.append(temp2);
        }

        // Start and end joined by one comma, each in yyyy-MM-dd HH:mm:ss form; for a week they are
        // seven days apart.
        return sb.toString();
    }

    @Override
    public String toString() {
        // Prints isOcr and the string filters only; the position lists and timeRangPos are left
        // out.
        return "StudySearchFilterModel{" +
            "isOcr=" + isOcr +
            ", lableIds='" + lableIds + '\'' +
            ", sourceIds='" + sourceIds + '\'' +
            ", degreeIds='" + degreeIds + '\'' +
            ", timeRang='" + timeRang + '\'' +
            ", difficultyIds='" + difficultyIds + '\'' +
            ", topicIds='" + topicIds + '\'' +
            ", reasonIds='" + reasonIds + '\'' +
            ", wrongTypeId='" + wrongTypeId + '\'' +
            '}';
    }
}

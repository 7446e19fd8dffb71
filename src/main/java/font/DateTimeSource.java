package font;

/**
 * 时间源
 */
public interface DateTimeSource {

    /**
     * 获取时间戳
     */
    long getTimeStamp();

    /**
     * 时间格式
     */
    String getTimeFormat();

    /**
     * 获取日期格式
     */
    String getDateFormat();
}

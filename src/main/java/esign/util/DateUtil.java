/*
 * Formats a millisecond timestamp in the JVM default time zone; a new formatter for each call
 * keeps SimpleDateFormat unshared between threads.
 */
package esign.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 毫秒时间戳转为yyyy-MM-dd HH:mm:ss（本地时区）
     */
    public static String longToDateString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}

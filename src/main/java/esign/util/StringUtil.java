/*
 * True for null, empty or whitespace-only strings, since trim leaves those empty.
 */
package esign.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * @return null或只有空白时为true
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}

/*
 * Static lookup from numeric error code to message, filled once in a static block; only 1003 is
 * registered, so any other code yields null.
 */
package esign.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误编码与错误信息
 */
public class ErrorConstant {

    private static final Map<Integer, String> ERR_MSG = new HashMap<Integer, String>();

    static {
        ERR_MSG.put(1003, "参数错误");
    }

    /**
     * @return 错误信息，未知编码时为null
     */
    public static String getErrMsg(int errCode) {
        return ERR_MSG.get(errCode);
    }
}

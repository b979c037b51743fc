/*
 * Hashes the UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits, giving 32
 * characters. The 0xff mask turns negative bytes into 00 to ff. Any failure, including a null
 * text, is rethrown as IllegalStateException.
 */
package esign.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

    /**
     * @return UTF-8文本的MD5摘要，小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

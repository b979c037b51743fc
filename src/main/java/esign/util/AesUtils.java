/*
 * Decrypts AES in ECB mode with PKCS5 padding. The key length selects AES-128, 192 or 256, and
 * other lengths make init throw. A wrong key or broken padding makes doFinal throw.
 */
package esign.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB，PKCS5Padding）解密
 */
public class AesUtils {

    /**
     * @param content
     *            密文
     * @param key
     *            16字节密钥
     * @return 明文
     */
    public static byte[] DecryptToBytes(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(content);
    }
}

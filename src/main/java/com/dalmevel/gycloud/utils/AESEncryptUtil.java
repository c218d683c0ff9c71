/*
 * Encrypts and decrypts coupon QR text with AES in ECB mode, PKCS5 padding and a Base64 wrapper.
 * Encrypt passes crypto errors on to the caller, while decrypt turns every failure into null.
 */
package com.dalmevel.gycloud.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 券码二维码的加解密：AES/ECB/PKCS5Padding，密钥是调用方传入字符串的 UTF-8 字节
 * （16 个字符即 AES-128），密文用不换行的 Base64 表示。
 */
public class AESEncryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String content, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Cipher.init throws InvalidKeyException unless the key is 16, 24 or 32 bytes long;
        // encrypt passes that on to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * 不是用这把密钥加密出的券码（例如扫到的普通二维码）时返回 null。
     */
    public static String decrypt(String content, String key) {
        try {
            // Decoding badly padded Base64 throws IllegalArgumentException, which is caught below.
            byte[] data = Base64.decode(content, Base64.NO_WRAP);
            // Base64 skips characters outside its alphabet, so a text with none of them is no code
            if (data.length == 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            // A wrong key or altered bytes normally fail the padding check in doFinal and throw
            // BadPaddingException, which ends in null.
            return new String(cipher.doFinal(data), UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

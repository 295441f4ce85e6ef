/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the first 16 bytes of the SHA-256 of the
 * UTF-8 key string as the AES key, and returns UTF-8 text.
 */
package com.evrerel.universalapp.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用给定密钥（AES/ECB，密钥取其 SHA-256 的前 16 字节）解密 Base64 文本。没有密钥时无法解密，抛出异常。
 */
public class CryptoHelper {

    public static String decrypt(String key, String data) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("no key");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
        // Decodes with NO_WRAP; malformed Base64, a wrong key or bad padding reach the caller as
        // exceptions.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}

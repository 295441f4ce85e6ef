/*
 * Encrypts local strings with AES/GCM under a key taken from the first 16 bytes of the SHA-256 of
 * the package name. encrypt outputs Base64 of a fresh 12-byte IV followed by the ciphertext, and
 * decrypt reverses that layout. Any failure, including no context in AppContextHolder, yields
 * null.
 */
package com.evrerel.universalapp.util;

import android.util.Base64;

import com.evrerel.universalapp.core.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储加解密（AES/GCM，密钥由应用包名派生），用于保存个人信息等。
 * 解密失败返回 null。
 */
public class CryptoWrapper {

    /**
     * IV length in bytes; encrypt writes and decrypt reads exactly this many bytes at the front.
     */
    private static final int IV_LENGTH = 12;

    private static SecretKeySpec key() throws Exception {
        String seed = AppContextHolder.getInstance().getContext().getPackageName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout: 12 IV bytes, then the ciphertext with the 16-byte GCM tag appended; a 5-byte
            // plaintext yields 33 bytes.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            // Null and empty input are returned unchanged rather than decrypted.
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // The tag check fails on altered or foreign data, and the catch turns that into null.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

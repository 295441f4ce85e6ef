/*
 * Computes a file's MD5 as a 32-character lowercase hex string. A single MessageDigest is created
 * in the static block, and getFileMd5 is synchronized because every call feeds and then clears
 * that shared instance. digest() clears it after a full read, and the IOException path calls reset
 * itself before rethrowing. A missing file gives null instead of an exception.
 */
package com.evrerel.universalapp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final AppLogger log = AppLogger.getLogger(Md5Util.class.getSimpleName());
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            log.logDebug("初始化失败，MessageDigest不支持MD5Util。");
            e.printStackTrace();
        }
    }

    private static String bytesToHex(byte bytes[]) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    public static synchronized String getFileMd5(File file) throws IOException {
        log.logDebug("getFileMD5String:" + file);
        InputStream fis = null;
        String MD5String = null;
        try {
            fis = new FileInputStream(file);
            log.logDebug("FileInputStream:" + fis);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // Reads 1 KB chunks until read reports no more bytes.
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }

            log.logDebug("while:" + digest);

            fis.close();
            // Each of the 16 digest bytes becomes two hex characters.
            MD5String = Md5Util.bytesToHex(digest.digest());
            log.logDebug("bufferToHex:" + MD5String);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            digest.reset();
            throw new IOException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return MD5String;
    }

    /**
     * Converts n bytes starting at index m, two characters per byte.
     */
    private static String bytesToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking with 0xf0 before the shift keeps the sign bit out of the index: byte -1 (0xff)
        // gives "ff", and 0x0a gives "0a".
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }
}

/*
 * Computes MD5 digests: of a string or a file as lowercase hexadecimal, and of a string's UTF-8
 * bytes as Base64. md5 and md5Utf8 create a new MessageDigest on each call, while md5File uses the
 * shared static digest from the static block, whose digest() call also resets it for the next
 * file. Two hex routines exist: logHex pads the output of Integer.toHexString and prints the
 * result, while toHex looks up each nibble in hexChars.
 */
package com.my.androidlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    /**
     * Stays null when MD5 is unavailable; md5File then fails on its first update.
     */
    protected static MessageDigest digest = null;
    protected static char[] hexChars;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Util.class.getName()
                    + "初始化失败，MessageDigest不支持MD5Util。");
            e.printStackTrace();
        }

        hexChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    }

    private Md5Util() {
        // to prevent instantiation
    }

    public static String md5(String str) {
        String out;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // Encodes with the platform default charset, so non-ASCII text may give different
            // bytes, and a different hash, than md5Utf8 uses.
            alga.update(str.getBytes());
            byte[] digesta = alga.digest();
            out = logHex(digesta);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return out;
    }

    private static String logHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // A byte such as 0x0a gives the single character a, so the added 0 keeps every byte at
            // two characters and the whole result at 32.
            if (Integer.toHexString(0xFF & data[i]).length() == 1)
                buf.append("0").append(Integer.toHexString(0xFF & data[i]));
            else
                buf.append(Integer.toHexString(0xFF & data[i]));
        }
        // Also prints the hash to standard output on every call.
        System.out.println("MD5=" + buf.toString());
        return buf.toString();
    }

    public static String md5File(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int numRead;
        // Stops at end of stream (-1) or on a zero-byte read.
        while ((numRead = in.read(buffer)) > 0) {
            digest.update(buffer, 0, numRead);
        }
        in.close();

        return digestToHex(digest.digest());
    }

    private static String digestToHex(byte digest[]) {
        return toHex(digest, 0, digest.length);
    }

    private static String toHex(byte[] buf, int offset, int length) {
        StringBuffer strOut = new StringBuffer(length * 2);

        for (int i = offset, end = offset + length; i < end; i++) {
            appendHexByte(buf[i], strOut);
        }

        return strOut.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking keeps the index in range: byte 0xAB becomes a negative int, but & 0xF0 leaves
        // 0xA0, which gives index 10 (a), and the low nibble gives index 11 (b).
        char upper = hexChars[(b & 0xF0) >> 4];
        char lower = hexChars[b & 0x0F];
        buf.append(upper);
        buf.append(lower);
    }

    /**
     * 对字符串的UTF-8字节做MD5摘要并编码
     */
    public static String md5Utf8(String val) {
        String digestString = "";
        if (val != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(val.getBytes("utf-8"));

                byte[] md5Bytes = md.digest();

                // Encodes the 16 raw digest bytes as Base64 rather than hex. Any exception yields
                // an empty string, and so does null input.
                digestString = Base64Encoder.encode(md5Bytes);
            } catch (Exception e) {
                e.printStackTrace();
                digestString = "";
            }
        }
        return digestString;
    }
}

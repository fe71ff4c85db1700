package com.my.androidlib.util;

/** <p>Translates a byte array into a BASE64 string.</p> */
public class Base64Encoder {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Encodes a byte array into BASE64, inserting a space after every 15
	 * four-character groups.
	 * 
	 * @param in
	 *            An array containing the binary data to encode.
	 * @return A BASE64 encoded string.
	 */
	public static String encode(byte[] in) {
		int inLen = in.length;
		StringBuffer out = new StringBuffer(in.length * 3 / 2);
		int iEnd = inLen - 3;
		int i = 0;
		int ip = 0;
		while (ip <= iEnd) {
			int block = (in[ip] & 0xff) << 16 | (in[ip + 1] & 0xff) << 8 | in[ip + 2] & 0xff;
			out.append(ALPHABET[block >> 18 & 0x3f]);
			out.append(ALPHABET[block >> 12 & 0x3f]);
			out.append(ALPHABET[block >> 6 & 0x3f]);
			out.append(ALPHABET[block & 0x3f]);
			ip += 3;
			if (i++ >= 14) {
				out.append(" ");
				i = 0;
			}
		}
		if (ip == inLen - 2) {
			// Two bytes left in the in[] array
			int block = (in[ip] & 0xff) << 16;
			ip++;
			block = (in[ip] & 0xff) << 8 | block;
			out.append(ALPHABET[block >> 18 & 0x3f]);
			out.append(ALPHABET[block >> 12 & 0x3f]);
			out.append(ALPHABET[block >> 6 & 0x3f]);
			out.append("=");
		} else if (ip == inLen - 1) {
			// One byte left in the in[] array
			int block = (in[ip] & 0xff) << 16;
			out.append(ALPHABET[block >> 18 & 0x3f]);
			out.append(ALPHABET[block >> 12 & 0x3f]);
			out.append("==");
		}

		return out.toString();
	}
}

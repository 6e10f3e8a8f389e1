/*
 * Produces MD5 digests as lower-case hex; the string form encodes the text as UTF-8 and hands the
 * bytes to the byte form.
 */
package client.util;

import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex characters. Strings are hashed as their UTF-8 bytes.
 */
public class MD5Hash {

	public static String hash(String s) {
		try {
			return hash(s.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hash(byte[] b) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(b);
			StringBuffer sb = new StringBuffer(32);
			for (int i = 0; i < d.length; i++) {
				// High nibble first, then low; the mask drops the sign bits the shift carries in,
				// so the byte 0xAB gives "ab".
				sb.append(Character.forDigit((d[i] >> 4) & 0xf, 16));
				sb.append(Character.forDigit(d[i] & 0xf, 16));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

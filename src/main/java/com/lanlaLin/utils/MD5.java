/*
 * Computes an MD5 digest of a byte array through the standard MessageDigest and writes any byte
 * array as hex; the two static methods are independent and share only the digit table.
 */
package com.lanlaLin.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static byte[] computeMD5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	/**
	 * Two upper-case hex digits per byte, no separators.
	 */
	public static String toHexString(byte[] hash) {
		char[] out = new char[hash.length * 2];
		for(int i = 0; i < hash.length; i++){
			// The shift keeps the byte's sign, so the mask trims it to the high four bits: byte -1
			// gives index 15 for both digits.
			out[i * 2] = HEX[(hash[i] >> 4) & 0xF];
			out[i * 2 + 1] = HEX[hash[i] & 0xF];
		}
		return new String(out);
	}
}

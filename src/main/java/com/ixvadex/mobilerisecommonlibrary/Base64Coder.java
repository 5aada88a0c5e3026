package com.ixvadex.mobilerisecommonlibrary;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding).
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.getEncoder().encodeToString(in).toCharArray();
	}

	/**
	 * Throws IllegalArgumentException when the string is not valid Base64.
	 */
	public static byte[] decode(String s) {
		return Base64.getDecoder().decode(s);
	}
}

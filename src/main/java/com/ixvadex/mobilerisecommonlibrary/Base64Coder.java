package com.ixvadex.mobilerisecommonlibrary;

import android.util.Base64;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648, with padding).
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * A string that is not valid Base64 throws IOException, as unreadable bytes would.
	 */
	public static byte[] decode(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}

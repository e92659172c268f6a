package de.bravaria.integration.uci.v30.client.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash of the login: the auth hash of a login is
 * <code>loginId + ":" + encryptFromString(loginId + "*" + encryptFromString(password))</code>.
 */
public final class EncryptionUtils {

	private EncryptionUtils() {}

	/**
	 * @return the MD5 digest of the UTF-8 bytes of the value, as lower case hex digits
	 */
	public static String encryptFromString(String value) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}

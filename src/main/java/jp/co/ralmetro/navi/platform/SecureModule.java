/*
 * Singleton with native hooks that can turn a string into its SHA-256 hex digest. Because
 * sInstance is initialized before the static block runs, activateObject runs in the constructor
 * before activateClass.
 */
package jp.co.ralmetro.navi.platform;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SecureModule {
	private static final SecureModule sInstance = new SecureModule();
	static {
		activateClass();
	}
	private static final String TAG = "SecureModule";

	private SecureModule() {
		activateObject();
	}
	
	public static SecureModule getInstance() {
		return (sInstance);
	}
	
	/**
	 * Hashes the UTF-8 bytes and formats the digest as 64 lowercase hex digits, zero-padded on the
	 * left; signum 1 keeps the BigInteger non-negative. Returns an empty string if SHA-256 is
	 * unavailable.
	 */
	public String createHashString(String string) {
		String hash_string = "";
		try {
			// create SHA256 instance
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

			// do SHA256
			sha256.reset();
			sha256.update(string.getBytes(StandardCharsets.UTF_8));
			hash_string = String.format("%064x", new BigInteger(1, sha256.digest()));
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return(hash_string);
	}

	private native static void activateClass();
	private native void activateObject();
}

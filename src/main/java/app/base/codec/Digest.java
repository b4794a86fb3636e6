/*
 * Returns the SHA-1 digest of a byte array, getting a new MessageDigest on each call and
 * rethrowing the checked missing-algorithm exception as unchecked.
 */
package app.base.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {

	public static byte[] hash(byte[] bytes) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException nsae) {
			//every Java platform has SHA-1
			throw new IllegalStateException(nsae);
		}
	}
}

/*
 * Checked exception that only wraps a cause; Codec's compress and decompress declare it.
 */
package app.base.codec;

public class CodecException extends Exception {

	public CodecException(Throwable cause) {
		super(cause);
	}
}

/*
 * Declares compress and decompress over byte arrays; either may throw CodecException.
 */
package app.base.codec;

public abstract class Codec {

	public abstract byte[] compress(byte[] bytes) throws CodecException;

	public abstract byte[] decompress(byte[] compressed) throws CodecException;
}

package app.store;

import app.base.codec.CodecException;
import app.zip.ZipCodec;

//ZipCodec's compression, with the zipped bytes XORed with the repeating cipher key when one is given
public class StoreCodec extends ZipCodec {

	private byte[] cipher;

	public StoreCodec(byte[] cipher) {
		this.cipher = cipher;
	}

	public byte[] compress(byte[] bytes) throws CodecException {
		return this.xor(super.compress(bytes));
	}

	public byte[] decompress(byte[] compressed) throws CodecException {
		return super.decompress(this.xor(compressed));
	}

	private byte[] xor(byte[] bytes) {
		if (this.cipher == null || this.cipher.length == 0) {
			return bytes;
		}
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = (byte)(bytes[i] ^ this.cipher[i % this.cipher.length]);
		}
		return result;
	}
}

/*
 * Parses a stored blob into a ByteStore. The whole stream is read, passed through the codec's
 * decompress, and the result is read as a run of records: a 4-byte key length, the key bytes, a
 * 4-byte value length, then the value bytes. A short, negative or oversized length stops parsing
 * with an IOException whose text comes from messages, and records parsed before it stay in the
 * target store. Without a codec, a StoreCodec made with a null cipher is used.
 */
package app.store;

import app.base.codec.Codec;
import app.base.codec.CodecException;
import app.base.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StoreReader {

	/**
	 * Error texts by failure: 5 codec error, 3 and 1 missing length field, 2 and 6 length out of
	 * range, 4 and 0 data shorter than its length.
	 */
	private static String[] messages = new String[7];
	static {
		messages[0] = StoreReader.decode("");
		messages[1] = StoreReader.decode("");
		messages[2] = StoreReader.decode("");
		messages[3] = StoreReader.decode("");
		messages[4] = StoreReader.decode("");
		messages[5] = StoreReader.decode("");
		messages[6] = StoreReader.decode("");
	}

	private Codec codec;

	public StoreReader() {
		this((Codec)null);
	}
	
	public StoreReader(Codec codec) {
		this.setCodec(codec);
	}
	
	public StoreReader(byte[] cipher) {
		this.setCodec(new StoreCodec(cipher));
	}
	
	/**
	 * Null selects the default StoreCodec, so getCodec never returns null.
	 */
	protected void setCodec(Codec codec) {
		if (codec != null) {
			this.codec = codec;
		} else {
			this.codec = new StoreCodec(null);
		}
	}
	
	protected Codec getCodec() {
		return this.codec;
	}
	
	public ByteStore read(InputStream inputStream) throws IOException {
		ByteStore byteStore = new ByteStore();
		this.readInto(byteStore, inputStream);
		return byteStore;
	}
	
	public void readInto(ByteStore byteStore, InputStream inputStream) throws IOException {
		byte[] content = ByteUtil.readAll(inputStream);
		this.parseInto(byteStore, content);
	}
	
	public void parseInto(ByteStore byteStore, byte[] content) throws IOException{
		ByteArrayInputStream byis = null;
 		try {
			byte[] bytes = this.getCodec().decompress(content);
			byis = new ByteArrayInputStream(bytes);
		} catch (CodecException ce) {
			throw new IOException(new StringBuffer().append(StoreReader.messages[5]).append(ce.toString()).toString());
		}
		// The loop ends without error only when the data ends exactly after a value.
		while (byis.available() > 0) {
			//read key
			if (byis.available() < 4) {
				throw new IOException(StoreReader.messages[3]);
			}
			byte[] keyLengthBytes = new byte[4];
			// available was checked first, so this in-memory read returns all four bytes.
			byis.read(keyLengthBytes, 0, keyLengthBytes.length);
			// Lengths are checked before allocating; e.g. a key length of 1001 is rejected, as is
			// a value length above 500000.
			int maxKeyLength = 1000;
			int keyLength = ByteUtil.toInt(keyLengthBytes);
			if (keyLength < 0 || keyLength > maxKeyLength) {
				throw new IOException(new StringBuffer().append(StoreReader.messages[2]).append(keyLength).toString());
			}
			if (byis.available() < keyLength) {
				throw new IOException(StoreReader.messages[4]);
			}
			byte[] keyBytes = new byte[keyLength];
			byis.read(keyBytes, 0, keyBytes.length);
			// Key bytes are decoded with the platform default charset.
			String key = new String(keyBytes);
			//read value
			if (byis.available() < 4) {
				throw new IOException(StoreReader.messages[1]);
			}
			byte[] valueLengthBytes = new byte[4];
			byis.read(valueLengthBytes, 0, valueLengthBytes.length);
			int maxValueLength = 500000;
			int valueLength = ByteUtil.toInt(valueLengthBytes);
			if (valueLength < 0 || valueLength > maxValueLength) {
				throw new IOException( new StringBuffer().append(StoreReader.messages[6]).append(valueLength).toString());
			}
			if (byis.available() < valueLength) {
				throw new IOException(StoreReader.messages[0]);
			}
			byte[] value = new byte[valueLength];
			byis.read(value, 0, value.length);
			// A repeated key replaces the value stored earlier.
			byteStore.put(key, value);
		}
	}

	// XOR-decodes an obfuscated string literal with a repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; chars.length > j; j++) {
			chars[j] = (char)(chars[j] ^ xorKey().charAt(j % xorKey().length()));
		}
		return new String(chars).intern();	}

	private static String xorKey() {
		return "$exu,";
	}
}

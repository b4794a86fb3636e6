package app.store;

import app.base.codec.Codec;
import app.base.codec.CodecException;
import app.base.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StoreReader {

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
		while (byis.available() > 0) {
			//read key
			String k = null;
			if (byis.available() < 4) {
				throw new IOException(StoreReader.messages[3]);
			}
			byte[] kL = new byte[4];
			byis.read(kL, 0, kL.length);
			int maxKeyLength = 1000;
			int kLength = ByteUtil.toInt(kL);
			if (kLength < 0 || kLength > maxKeyLength) {
				throw new IOException(new StringBuffer().append(StoreReader.messages[2]).append(kLength).toString());
			}
			if (byis.available() < kLength) {
				throw new IOException(StoreReader.messages[4]);
			}
			byte[] kB = new byte[kLength];
			byis.read(kB, 0, kB.length);
			k = new String(kB);
			//read value
			byte[] value = null;
			if (byis.available() < 4) {
				throw new IOException(StoreReader.messages[1]);
			}
			byte[] vL = new byte[4];
			byis.read(vL, 0, vL.length);
			int maxValueLength = 500000;
			int vLength = ByteUtil.toInt(vL);
			if (vLength < 0 || vLength > maxValueLength) {
				throw new IOException( new StringBuffer().append(StoreReader.messages[6]).append(vLength).toString());
			}
			if (byis.available() < vLength) {
				throw new IOException(StoreReader.messages[0]);
			}
			byte[] vB = new byte[vLength];
			byis.read(vB, 0, vB.length);
			value = vB;
			byteStore.put(k, value);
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

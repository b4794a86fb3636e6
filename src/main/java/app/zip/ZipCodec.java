/*
 * Wraps a byte array in a zip archive with one entry and unwraps it again, turning any IOException
 * into a CodecException. compress writes all the input under one fixed entry name. decompress
 * reads only the first entry, whatever its name, and ignores any others.
 */
package app.zip;

import app.base.codec.Codec;
import app.base.codec.CodecException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCodec extends Codec {
	
	private static String entryName = ZipCodec.decode("");

	public byte[] compress(byte[] bytes) throws CodecException {
		ByteArrayOutputStream byos = null;
		try {
			byos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(byos);
			ZipEntry ze = new ZipEntry(ZipCodec.entryName);
			zos.putNextEntry(ze);
			zos.write(bytes, 0, bytes.length);
			zos.flush();
			// close finishes the archive, so toByteArray must come after it to get the complete
			// bytes.
			zos.close();
			return byos.toByteArray();
		} catch (IOException ioe) {
			throw new CodecException(ioe);
		}
	}

	public byte[] decompress(byte[] compressed) throws CodecException {
		ByteArrayOutputStream out = null;
		try {
			ByteArrayInputStream byis = new ByteArrayInputStream(compressed);
			ZipInputStream zis = new ZipInputStream(byis);
			// With no entry, getNextEntry returns null and the reads below return -1, giving an
			// empty result.
			zis.getNextEntry();

			out = new ByteArrayOutputStream();
				byte[] bytes = new byte[128];
				int count = 0;
				// read returns -1 at the end of the entry, which ends the loop; a count of 0
				// writes nothing and reads again.
				while (count >= 0) {
					count = zis.read(bytes, 0, bytes.length);
					if (count < 1) {
						continue;
					}
					out.write(bytes, 0, count);
				}
			byte[] results = out.toByteArray();
			zis.close();

			return results;
		} catch (IOException ioe) {
			throw new CodecException(ioe);
		}
	}
	
	// XOR-decodes an obfuscated string literal with a repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; chars.length > i; i++) {
			chars[i] = (char)(chars[i] ^ xorKey().charAt(i % xorKey().length()));
		}
		return new String(chars).intern();
	}

	private static String xorKey() {
		return "hkhzd";
	}
}

/*
 * Static byte helpers: array equality that tolerates null, draining a stream into one array, and
 * decoding a big-endian int.
 */
package app.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ByteUtil {

	//false when only one of them is null
	public static boolean bytesEqual(byte[] b1, byte[] b2) {
		return Arrays.equals(b1, b2);
	}

	public static byte[] readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int count;
		// read returns -1 only at end of stream, so a read of zero bytes just loops again; the
		// stream is left open.
		while ((count = inputStream.read(bytes, 0, bytes.length)) >= 0) {
			out.write(bytes, 0, count);
		}
		return out.toByteArray();
	}

	//4 bytes, big-endian
	public static int toInt(byte[] bytes) {
		// The & 0xff masks stop sign extension, so {0, 0, 1, 2} gives 258; fewer than four bytes
		// throws and any extra bytes are ignored.
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
}

/*
 * Builds raw store content as length-prefixed UTF-8 strings, alternating key and value, encodes it
 * with StoreCodec, and reads it back through StoreReader. The tests check that keyed and unkeyed
 * stores give the same entries and Properties, that a keyed store read without a key comes back
 * empty instead of failing, and that an overlong key length or a cut-off entry makes read throw
 * IOException.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.Test;

public class StoreReaderTest {

	/**
	 * Writes each string as a 4-byte big-endian length followed by its bytes; "Ada" becomes the
	 * length 3 and then 3 bytes.
	 */
	private static byte[] entries(String... keysAndValues) throws IOException {
		ByteArrayOutputStream byos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byos);
		for (int i = 0; i < keysAndValues.length; i++) {
			byte[] bytes = keysAndValues[i].getBytes("UTF-8");
			dos.writeInt(bytes.length);
			dos.write(bytes);
		}
		return byos.toByteArray();
	}

	private static ByteStore read(byte[] key, byte[] content) throws Exception {
		byte[] stored = new StoreCodec(key).compress(content);
		// A null key uses the no-argument reader, matching StoreCodec, which leaves the zipped
		// bytes un-XORed when its cipher is null.
		StoreReader reader = key == null ? new StoreReader() : new StoreReader(key);
		return reader.read(new ByteArrayInputStream(stored));
	}

	@Test
	public void readsKeyedAndPlainStores() throws Exception {
		byte[] content = entries("name", "Ada", "city", "London");
		Properties expected = new Properties();
		expected.put("name", "Ada");
		expected.put("city", "London");
		for (byte[] key : new byte[][] {"secret".getBytes("UTF-8"), null}) {
			ByteStore store = read(key, content);
			assertEquals(2, store.size());
			assertEquals("London", new String(store.get("city"), "UTF-8"));
			assertEquals(expected, store.toProperties());
		}
	}

	@Test
	public void keyedStoreIsNotPlainZip() throws Exception {
		byte[] stored = new StoreCodec("secret".getBytes("UTF-8")).compress(entries("name", "Ada"));
		// Without the key the XORed bytes are not undone, and the result is an empty store rather
		// than an exception.
		assertEquals(0, new StoreReader().read(new ByteArrayInputStream(stored)).size());
	}

	@Test
	public void rejectsOverlongKeyAndTruncatedEntry() throws Exception {
		ByteArrayOutputStream overlong = new ByteArrayOutputStream();
		// Only the length 1001 is written, one over the limit the test expects, with no key bytes
		// after it.
		new DataOutputStream(overlong).writeInt(1001);
		byte[] full = entries("name", "Ada");
		// Dropping the last byte leaves "Ada" one byte short of its length prefix of 3.
		byte[] truncated = new byte[full.length - 1];
		System.arraycopy(full, 0, truncated, 0, truncated.length);
		for (byte[] content : new byte[][] {overlong.toByteArray(), truncated}) {
			try {
				read(null, content);
				fail("read a broken store");
			} catch (IOException expected) {
			}
		}
	}
}

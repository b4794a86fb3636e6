/*
 * Tests ByteStore: putAll from a raw Hashtable keeps only byte[] values, equals compares array
 * contents rather than references, and a clone has its own table, so putting into the copy leaves
 * the source's size unchanged.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

public class ByteStoreTest {

	@Test
	public void putAllSkipsValuesThatAreNotBytes() {
		Hashtable table = new Hashtable();
		table.put("a", new byte[] {1});
		// Only this String value is dropped, which is why the size is 1.
		table.put("b", "not bytes");
		ByteStore store = new ByteStore();
		store.putAll(table);
		assertEquals(1, store.size());
		assertEquals(1, store.get("a")[0]);
	}

	@Test
	public void equalsComparesValues() {
		ByteStore store = new ByteStore();
		store.put("a", new byte[] {1, 2});
		ByteStore same = new ByteStore();
		// A separate array with equal contents, so passing here needs a content comparison, not
		// reference equality.
		same.put("a", new byte[] {1, 2});
		ByteStore other = new ByteStore();
		other.put("a", new byte[] {1, 3});
		assertTrue(store.equals(same));
		assertFalse(store.equals(other));
	}

	@Test
	public void cloneCopiesEntriesIntoItsOwnTable() throws Exception {
		ByteStore store = new ByteStore();
		store.put("a", new byte[] {1});
		ByteStore copy = (ByteStore)store.clone();
		copy.put("b", new byte[] {2});
		assertEquals(1, copy.get("a")[0]);
		assertEquals(1, store.size());
	}
}

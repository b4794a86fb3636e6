/*
 * Keeps a table of string keys to byte arrays and turns it into Properties, decoding each value
 * with a charset fixed when the class loads. putAll copies only String to byte[] pairs from any
 * Hashtable. clone uses putAll to give the copy its own table, but the copy shares the same
 * arrays. equals compares stores by size and then by the bytes stored under each key.
 */
package app.store;

import app.base.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ByteStore implements Cloneable {
	
	private Hashtable entries = new Hashtable();
	 
	private static String charset;
	static {
		ByteStore.charset = ByteStore.decode("");
	}
	
	/**
	 * Hashtable throws NullPointerException for a null key or value.
	 */
	public void put(String key, byte[] value) {
		this.entries.put(key, value);
	}
	
	public Enumeration keys() {
		return this.entries.keys();
	}
	
	public byte[] get(String key) {
		return (byte[])this.entries.get(key);
	}
	
	public int size() {
		return this.entries.size();
	}
	
	/**
	 * Pairs whose key is not a String or whose value is not a byte[] are skipped by catching the
	 * ClassCastException.
	 */
	public void putAll(Hashtable t) {
		Enumeration keysEnum = t.keys();
		while (keysEnum.hasMoreElements()) {
			try {
				String key = (String)keysEnum.nextElement();
				byte[] value = (byte[])t.get(key);
				if (value != null) {
					this.put(key, value);
				}
			} catch (ClassCastException ce) {
				//key and value are not consistent string/byte[] types
			}
		}
	}
	
	//falls back to the platform charset when the configured one is unsupported
	public Properties toProperties() {
		Properties p = new Properties();
		Enumeration keysEnum = this.keys();
		while (keysEnum.hasMoreElements()) {
			String key = (String)keysEnum.nextElement();
			byte[] value = this.get(key);
			try {
				p.put(key, new String(value, ByteStore.charset));
			} catch (UnsupportedEncodingException ue) {
				p.put(key, new String(value));
			}
		}
		return p;
	}
		
	public String toString() {
		return this.toProperties().toString();
	}

	/**
	 * super.clone copies the entries reference, so a new table is set before copying; after that,
	 * a put on either store does not reach the other.
	 */
	protected Object clone() throws CloneNotSupportedException {
		ByteStore byteStoreClone = (ByteStore)super.clone();
		byteStoreClone.entries = new Hashtable();
		byteStoreClone.putAll(entries);
		return byteStoreClone;
	}
	
	/**
	 * With equal sizes, finding every key of this store in the other with equal bytes means both
	 * hold the same key set. A failed cast makes any non-ByteStore unequal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		ByteStore other = null;
		try {
			other = (ByteStore)obj;
		} catch (ClassCastException ce) {
			return false;
		}
	
		if (other.size() != this.size()) {
			return false;
		}
		Enumeration keysEnum = this.keys();
		while (keysEnum.hasMoreElements()) {
			String key = (String)keysEnum.nextElement();
			byte[] otherValue = other.get(key);
			if (otherValue == null) {
				return false;
			}
			if (!ByteUtil.bytesEqual(this.get(key), otherValue)) {
				return false;
			}
		}
		return true;
	}

	// XOR-decodes an obfuscated string literal with a repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; chars.length > j; j++) {
			chars[j] = (char)(chars[j] ^ xorKey().charAt(j % xorKey().length()));
		}
		return new String(chars).intern();	}

	private static String xorKey() {
		return "5lexl";
	}
}

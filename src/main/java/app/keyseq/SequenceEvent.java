/*
 * Event handed to SequenceListener.handleSequence, holding the listener that raised it as source
 * and an integer state. toString joins a fixed prefix, the source's string and the state.
 */
package app.keyseq;

import java.util.EventObject;

public class SequenceEvent extends EventObject {
	
	/**
	 * 1 when the typed sequence matched, 2 when it did not.
	 */
	private int state;
	
	private static String eventPrefix = SequenceEvent.decode("");
	
	public SequenceEvent(Object source, int state) {
		super(source);
		this.state = state;
	}
	
	public String toString() {
		return  new StringBuffer().append(eventPrefix).append(getSource().toString()).append("").append(this.state).toString();
	}
	
	public int getState() {
		return this.state;
	}
	
	// XOR-decodes an obfuscated string literal with a repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; chars.length > j; j++) {
			chars[j] = (char)(chars[j] ^ xorKey().charAt(j % xorKey().length()));
		}
		return new String(chars).intern();	}

	private static String xorKey() {
		return "G\\}Ti";
	}
}

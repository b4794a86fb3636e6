/*
 * Collects key presses as tokens and checks them against an expected hash while a trigger key is
 * held, then tells each registered SequenceListener whether the check matched. keyPressed turns
 * each event into a token and empties the buffer on the reset token. It appends every token that
 * is neither the reset nor the trigger, and calls notifyListeners while triggered. keyReleased of
 * the trigger ends the triggered state. Listeners are notified only from keyPressed while
 * triggered, which needs a trigger to have been set. Chars given for the trigger or reset become
 * the same four-digit hex tokens that keyToToken makes.
 */
package app.keyseq;

import app.base.codec.Digest;
import app.base.codec.text.TextEncoder;
import app.base.util.ByteUtil;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class KeySequenceListener implements KeyListener {

	/**
	 * Lowercase digits indexed by a nibble value 0 to 15.
	 */
	private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Tokens pressed since the last reset or successful match, in press order.
	 */
	private Vector typed = new Vector();
	/**
	 * Null until setExpectedHash is called.
	 */
	private byte[] expectedHash = null;
	private Object trigger;
	/**
	 * Once true it stays true, since setTrigger ignores null.
	 */
	private boolean triggerSet = false;
	/**
	 * True from a trigger press until the matching release.
	 */
	private boolean triggered = false;

	private Vector listeners = new Vector();

	/**
	 * Token that empties typed; its own press is never appended.
	 */
	private Object reset;
	private static String defaultReset = KeySequenceListener.decode("");
	
	public KeySequenceListener() {
		super();
		this.reset = KeySequenceListener.defaultReset;
	}
	
	/**
	 * A null argument is ignored, so any earlier trigger stays in place.
	 */
	public void setTrigger(Object trigger) {
		if (trigger != null) {
			this.triggerSet = true;		
			this.trigger = trigger;
		}
	}
	
	/**
	 * Example: 'a' (0x0061) becomes "0061", which equals the token keyToToken makes for that key.
	 */
	public void setTriggerChar(char c) {
		String s = KeySequenceListener.charToHex(c);
		this.setTrigger(s);
	}
	
	/**
	 * Null is treated as empty text; if TextEncoder throws, a single-byte array is stored instead.
	 */
	public void setExpectedHash(String expected) {
		if (expected == null) { 
			expected = "";
		}
		try {
			this.expectedHash = TextEncoder.toBytes(expected);
		} catch (Exception e) {
			this.expectedHash = new byte[1];
		}
	}
	
	/**
	 * Null restores the default reset token.
	 */
	public void setReset(Object resetTrigger) {
		if (resetTrigger != null) {
			this.reset = resetTrigger;
		} else {
			this.reset = KeySequenceListener.defaultReset;
		}
	}
	
	public void setResetChar(char c) {
		String s = KeySequenceListener.charToHex(c);
		this.setReset(s);
	}
	
	/**
	 * triggered is set before the notify step, so the trigger press itself starts a check.
	 */
	public void keyPressed(KeyEvent ke) {
		Object token = KeySequenceListener.keyToToken(ke);
		if (this.triggerSet && token.equals(this.trigger)) {
			this.triggered = true;
		}
		if (token.equals(this.reset)) {
			this.typed.removeAllElements();
		} 
		// Appends when the token is neither the reset nor, with a trigger set, the trigger.
		if (!token.equals(this.reset) && ((this.triggerSet && !token.equals(this.trigger)) || (!this.triggerSet))) {
			this.typed.addElement(token);
		}
		// Every press while the trigger is held notifies again, so a match can be reached key by
		// key.
		if (this.triggered) {
			this.notifyListeners();
		}
	}
	
	public void keyReleased(KeyEvent ke) {
		Object token = KeySequenceListener.keyToToken(ke);
		if (token.equals(this.trigger)) {
			this.triggered = false; 
		}
	}
	
	public void keyTyped(KeyEvent ke) {}
	
	/**
	 * All listeners get the same event object, in the order they were added.
	 */
	private void notifyListeners() {
		SequenceEvent event;
		// state 1: typed sequence matches, state 2: it does not
		if (this.matchesExpected()) {
			event = new SequenceEvent(this, 1);
		} else {
			event = new SequenceEvent(this, 2);
		}
		for (int i = 0; i < this.listeners.size(); i++) {
			((SequenceListener)this.listeners.elementAt(i)).handleSequence(event);
		}
	}
	
	/**
	 * Tokens' strings are joined, e.g. 'a' then 'b' gives "00610062", and the bytes are hashed
	 * with Digest and compared with expectedHash. A match empties typed, so the sequence must be
	 * entered again; a miss keeps it.
	 */
	private boolean matchesExpected() {
		int size = this.typed.size();
		StringBuffer typedSequence = new StringBuffer();
		if ((this.triggerSet && this.triggered) || (!this.triggerSet)) {
			for (int i = 0; i < size; i++) {
				typedSequence.append(this.typed.elementAt(i).toString());
			}
			byte[] typedHash = Digest.hash(typedSequence.toString().getBytes());
			boolean isMatch = ByteUtil.bytesEqual(typedHash, this.expectedHash);
			if (isMatch) {
				this.typed.removeAllElements();
			}
			return isMatch; 			
		} else {
			return false;
		}
	}
	
	public void addListener(SequenceListener sl) {
		this.listeners.addElement(sl);
	}
	
	/**
	 * High byte first, then low byte, so every char gives exactly four hex digits.
	 */
	public static String charToHex(char c) {
		byte b1 = (byte)(c >> 8); 
			String hex1 = KeySequenceListener.byteToHex(b1);
		byte b2 = (byte)(c & 0xff);
			String hex2 = KeySequenceListener.byteToHex(b2);
		return new StringBuffer().append(hex1).append(hex2).toString(); 
	}
	
	private static String byteToHex(byte b) {
		// The & 0x0f masks drop sign extension, e.g. (byte)0xE9 gives 'e' and '9'.
		char[] array = {hexDigits[(b >> 4) & 0x0f], hexDigits[b & 0x0f]};
		return new String(array);
	}
	
	/**
	 * Keys without a character (CHAR_UNDEFINED) become Integer key codes, which never equal a hex
	 * string token.
	 */
	private static Object keyToToken(KeyEvent ke) {
		Object token;
		if (ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
			token = KeySequenceListener.charToHex(ke.getKeyChar());
		} else {
			token = new Integer(ke.getKeyCode());
		}
		return token;
	}
	
	// XOR-decodes an obfuscated string literal with a repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; chars.length > j; j++) {
			chars[j] = (char)(chars[j] ^ xorKey().charAt(j % xorKey().length()));
		}
		return new String(chars).intern();	}

	private static String xorKey() {
		return "\b#8N]";
	}
}

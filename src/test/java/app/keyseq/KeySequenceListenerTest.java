/*
 * Drives a KeySequenceListener attached to a CustomWidget by calling the widget's key listeners
 * directly with synthetic events, and records every state it reports. Setup makes Enter the
 * trigger, Escape the reset, and the Base64 SHA-1 of "ab" in hex form the expected hash. The tests
 * check that a matching sequence reports 1, a wrong one 2, that Escape discards earlier keys, and
 * that a hash that is not Base64 never matches.
 */
package app.keyseq;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.ui.lr.CustomWidget;

public class KeySequenceListenerTest {

	private static final char ENTER = '\n';
	private static final char ESCAPE = (char) KeyEvent.VK_ESCAPE;

	private CustomWidget widget = new CustomWidget();
	private KeySequenceListener listener = new KeySequenceListener();
	/**
	 * Filled in report order, so each assertion also checks how many events fired.
	 */
	private List<Integer> states = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		this.listener.setTriggerChar(ENTER);
		this.listener.setResetChar(ESCAPE);
		//"ab" typed: each char as 4 lowercase hex digits
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("00610062".getBytes("US-ASCII"));
		this.listener.setExpectedHash(Base64.getEncoder().encodeToString(sha1));
		this.listener.addListener(new SequenceListener() {
			public void handleSequence(SequenceEvent event) {
				KeySequenceListenerTest.this.states.add(event.getState());
			}
		});
		this.widget.addKeyListener(this.listener);
	}

	/**
	 * Sends a pressed and then a released event for each char, carrying the char with
	 * VK_UNDEFINED; no KEY_TYPED events are sent.
	 */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
				KeyEvent ke = new KeyEvent(this.widget, id, 0L, 0, KeyEvent.VK_UNDEFINED, c);
				for (KeyListener kl : this.widget.getKeyListeners()) {
					if (id == KeyEvent.KEY_PRESSED) {
						kl.keyPressed(ke);
					} else {
						kl.keyReleased(ke);
					}
				}
			}
		}
	}

	@Test
	public void rightKeysMatchAndWrongKeysDoNot() {
		this.type("ab" + ENTER + "ax" + ENTER);
		assertEquals(Arrays.asList(1, 2), this.states);
	}

	@Test
	public void escapeDropsWhatWasTyped() {
		this.type("zz" + ESCAPE + "ab" + ENTER);
		assertEquals(Arrays.asList(1), this.states);
	}

	@Test
	public void hashThatIsNotBase64NeverMatches() {
		// Replaces the hash set in setUp just for this test.
		this.listener.setExpectedHash("not base64!");
		this.type("ab" + ENTER);
		assertEquals(Arrays.asList(2), this.states);
	}
}

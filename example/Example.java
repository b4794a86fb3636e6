/*
 * Runs one of two modes chosen by the arguments: "read" reads a store file through StoreReader and
 * prints the result, and "keys" shows a window whose widget passes its key events to a
 * KeySequenceListener checking for the given hash. A read failure exits with status 1, and bad
 * arguments exit with status 2.
 */
import app.keyseq.KeySequenceListener;
import app.keyseq.SequenceEvent;
import app.keyseq.SequenceListener;
import app.store.StoreReader;
import app.ui.lr.CustomWidget;

import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

//Plays the caller's part: "read FILE [KEY]" prints a store, "keys HASH" listens for a key sequence
public class Example {

	public static void main(String[] args) {
		if (args.length >= 2 && args[0].equals("read")) {
			// Any third argument becomes the key, as its bytes in the platform default charset;
			// arguments past the third are ignored.
			StoreReader reader = args.length > 2 ? new StoreReader(args[2].getBytes()) : new StoreReader();
			try (InputStream in = new FileInputStream(args[1])) {
				System.out.println(reader.read(in));
			} catch (IOException ioe) {
				System.err.println(ioe.getMessage());
				System.exit(1);
			}
		} else if (args.length == 2 && args[0].equals("keys")) {
			// Builds the window on the Swing event dispatch thread, the thread Swing components
			// should be created and used on.
			SwingUtilities.invokeLater(() -> Example.showWindow(args[1]));
		} else {
			System.err.println("usage: read FILE [KEY] | keys HASH");
			System.exit(2);
		}
	}

	private static void showWindow(String hash) {
		KeySequenceListener listener = new KeySequenceListener();
		listener.setTriggerChar('\n');
		listener.setResetChar((char) KeyEvent.VK_ESCAPE);
		listener.setExpectedHash(hash);
		listener.addListener(new SequenceListener() {
			public void handleSequence(SequenceEvent event) {
				System.out.println("state " + event.getState() + (event.getState() == 1 ? ": matches" : ": does not match"));
			}
		});
		CustomWidget widget = new CustomWidget();
		widget.setFocusable(true);
		widget.addKeyListener(listener);
		JFrame frame = new JFrame("Example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(widget);
		frame.setSize(300, 200);
		frame.setVisible(true);
		// Focus is requested only after the frame is shown, because a component must be displayed
		// to take focus; the listener receives keys only while the widget has focus.
		widget.requestFocusInWindow();
	}
}

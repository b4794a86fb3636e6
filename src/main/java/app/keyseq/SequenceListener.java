/*
 * Callback that receives each SequenceEvent a KeySequenceListener reports to its added listeners.
 */
package app.keyseq;

public interface SequenceListener {

	void handleSequence(SequenceEvent event);
}

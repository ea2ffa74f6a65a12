package net.fenrezo.android.common.redenvelope;

/**
 * Asks the page on top to check for a red envelope.
 */
public class RedEnvelopeEvent {
}

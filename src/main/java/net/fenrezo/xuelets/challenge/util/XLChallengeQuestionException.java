package net.fenrezo.xuelets.challenge.util;

/** A challenge's questions could not be loaded or read; the message says why. */
public class XLChallengeQuestionException extends Exception {

    public XLChallengeQuestionException(String message) {
        super(message);
    }
}

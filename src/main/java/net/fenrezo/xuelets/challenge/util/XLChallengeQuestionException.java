package net.fenrezo.xuelets.challenge.util;

import java.io.Serializable;

public class XLChallengeQuestionException extends Exception {
}

package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

/**
 * Serializable type with no members.
 */
public class LearnQuestionParam2 implements Serializable {
}

/*
 * Serializable holder of one int, durationAvgClass.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ClassMasteredQuestionHistoryDTO implements Serializable {
    public int durationAvgClass;
}

/*
 * Serializable knowledge counts as ints, with class averages as floats beside them.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class KnowledgeQuestionDTO implements Serializable {
    public int masteredCount;
    public float masteredCountAvgClass;
    public int notMasteredCount;
    public float notMasteredCountAvgClass;
    public int practicedCount;
    public int studyDuration;
    public int subjectsLearnTime;
}

/*
 * Two constructors build it. The four-argument one sets only the ids and kinds, leaving
 * finishSate, scoreLevel and isCorrect at 0. The seven-argument one chains to it and then fills in
 * those three ints.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** A question reduced to what the answer-detail pager needs: ids, kind and the student's result. */
public class SimplifyQuestion implements Serializable {

    public String queId;
    public String queType;
    /** "1" subjective */
    public String queClass;
    public String answerId;
    public int finishSate;
    public int scoreLevel;
    public int isCorrect;

    public SimplifyQuestion(String queId, String queType, String queClass, String answerId) {
        this.queId = queId;
        this.queType = queType;
        this.queClass = queClass;
        this.answerId = answerId;
    }

    /**
     * Chains to the short constructor first, so queId, queType, queClass and answerId are always
     * set the same way.
     */
    public SimplifyQuestion(String queId, String queType, String queClass, String answerId, int finishSate, int scoreLevel, int isCorrect) {
        this(queId, queType, queClass, answerId);
        this.finishSate = finishSate;
        this.scoreLevel = scoreLevel;
        this.isCorrect = isCorrect;
    }
}

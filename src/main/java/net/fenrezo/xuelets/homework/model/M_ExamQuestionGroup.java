/*
 * Groups ExamQuestionBean items of one question type with their count and total score.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

public class M_ExamQuestionGroup implements Serializable {

    public int totalScore;

    public int qNum;

    public String qType;

    public List<ExamQuestionBean> questions;

}

package net.fenrezo.xuelets.homework.helper;

import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The homework being assigned: book, lesson, question choice and kind. Kept between the choice
 * screens as JSON in the temp store (AssignWorkHelper.saveParamTemp / readAssignParamTemp).
 */
public class AssignWorkParam {

    public String bookId;
    public String bookName;
    public String subjectId;
    public String subjectName;
    public String gradeNum;
    public String unitId;
    public String unitName;
    public String lessonId;
    public String lessonName;
    /** question type filter; "6" is discussion */
    public String queType;
    /** 2 plain, 3 game, 6 discussion, 7 flip class, 13 smart; -1 before it is worked out */
    public int workType;
    public String target;
    public String objItemNum;
    public String subjItemNum;
    public List<M_HomeWorkSimplifyQuestion> mSelectQuestions = new ArrayList<>();
    public List<M_HomeWorkSimplifyQuestion> mSelectDiscussQuestions = new ArrayList<>();
    /** question id -> the English subtypes chosen for it */
    public HashMap<String, HashSet<String>> mSelectMap = new HashMap<>();
    public ArrayList mQuestionsArray = new ArrayList();

    public void clearLesson() {
        lessonId = null;
        lessonName = null;
    }

    public void clearUnit() {
        unitId = null;
        unitName = null;
    }
}

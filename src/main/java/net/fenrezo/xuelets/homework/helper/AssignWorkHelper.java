/*
 * Static helpers behind homework assignment: they read and toggle per-student selection on
 * ClassModel lists, turn the picked questions into numbered JSON entries with objective and
 * subjective counts, and decide whether a game may be assigned. Question state lives in an
 * AssignWorkParam, where mSelectQuestions and mSelectDiscussQuestions hold the picks and
 * mSelectMap maps a question id to the set of sub-types chosen for it. removeQuestion and
 * removeDiscussQuestion drop both the list entry and its map entry, while getQuestions or
 * getFlipQuestions later sort and renumber the picks in place. The param and a class list can be
 * parked in temporary storage under a key and read back later.
 */
package net.fenrezo.xuelets.homework.helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.model.ClassStudentInfoModel;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.homework.model.StudentInfoModel;
import net.fenrezo.xuelets.homework.model.SubmitClassDTO;

/**
 * Keeps no instance state; every method except isSelectQuestion is static.
 */
public class AssignWorkHelper implements Serializable {

    /**
     * Sums row heights for a class list: the first class and any class whose classType differs
     * from the one before it take 80dp, every other class takes 40dp, each converted with
     * DisplayUtil.dip2px. For classType values [0, 0, 1] that is 80 + 40 + 80 = 200dp, and an
     * empty list gives 0. Order matters, since only neighbouring classes are compared.
     */
    public static Integer getRecycleViewHeight(List<ClassModel> sourceList) {

        int recyclerViewHeight = 0;
        for (int i = 0; i < sourceList.size(); i++) {
            if (i == 0) {
                recyclerViewHeight += DisplayUtil.dip2px(80);

            } else {
                if (sourceList.get(i).classType != sourceList.get(i - 1).classType) {
                    recyclerViewHeight += DisplayUtil.dip2px(80);

                } else {
                    recyclerViewHeight += DisplayUtil.dip2px(40);

                }
            }
        }
        return recyclerViewHeight;
    }

    //获取选中的班级,全选
    public static ArrayList<SubmitClassDTO> getSelectedClasses(List<ClassModel> classList) {
        // Only classes with select type 3 are kept, each converted by toClassModel into a new
        // SubmitClassDTO; the result is empty, never null, when none qualify.
        ArrayList<SubmitClassDTO> selectedClasses = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (classModel.getSelectType() == 3) {
                selectedClasses.add(classModel.toClassModel());
            }
        }
        return selectedClasses;
    }

    //获取班级中选中的学生
    public static ArrayList<ClassStudentInfoModel> getSelectedStudent(List<ClassModel> classList) {
        // Classes with select type 2 are collected with their grade, name, id and full
        // studentList, so a caller wanting only the picked students must still check each
        // student's isSelect. Classes with select type 3 are not returned here.
        ArrayList<ClassStudentInfoModel> list = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (classModel.getSelectType() == 2) {
                list.add(new ClassStudentInfoModel(classModel.grade, classModel.className, classModel.classId, classModel.studentList));
            }
        }
        return list;
    }

    //根据isSelect值设置RealClass中学生的选择状态
    public static void selectRealAll(boolean isSelect, List<ClassModel> classList) {
        // getRealClass hands back the same ClassModel objects, so the students changed here are
        // the ones inside classList.
        selectAll(isSelect, getRealClass(classList));
    }

    //根据isSelect值设置VirtualClass中学生的选择状态
    public static void selectVirtualAll(boolean isSelect, List<ClassModel> classList) {
        // Like selectRealAll, this changes the students of classList's own virtual classes.
        selectAll(isSelect, getVirtualClass(classList));
    }

    //根据isSelect值设置所有班级中学生的选择状态
    public static void selectAll(boolean isSelect, List<ClassModel> classList) {
        // Classes with a null or empty studentList are skipped; every student of the others gets
        // the same isSelect value.
        for (ClassModel classModel : classList) {
            if (CommonUtil.isEmpty(classModel.studentList)) {
                continue;
            }
            for (StudentInfoModel studentInfoModel : classModel.studentList) {
                studentInfoModel.isSelect = isSelect;
            }
        }
    }

    //获取真实的班级
    public static List<ClassModel> getRealClass(List<ClassModel> classList) {
        // A class counts as real when CommonUtil.isOne is false for its classType as text;
        // getVirtualClass uses the opposite test, so the two results together hold each class of
        // classList exactly once, in the original order.
        List<ClassModel> realClassList = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (!CommonUtil.isOne(classModel.classType + "")) {
                realClassList.add(classModel);
            }
        }
        return realClassList;
    }

    //获取虚拟的班级
    public static List<ClassModel> getVirtualClass(List<ClassModel> classList) {
        // The list is new, but its elements are the same objects as in classList.
        List<ClassModel> realClassList = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (CommonUtil.isOne(classModel.classType + "")) {
                realClassList.add(classModel);
            }
        }
        return realClassList;
    }

    //班级以及其中的学生全选或者全不选
    public static void select(ClassModel classModel) {

        //已全选(3)则全不选，否则全选
        boolean targetCheckType = classModel.getSelectType() != 3;

        // Every student gets the same target value, so one call clears a class with select type 3
        // and fills any other. studentList is iterated with no emptiness check, unlike selectAll,
        // so it must not be null here.
        Iterator<StudentInfoModel> iterator = classModel.studentList.iterator();
        while (iterator.hasNext()) {
            StudentInfoModel studentInfoModel = iterator.next();
            studentInfoModel.isSelect = targetCheckType;
        }
    }

    public static boolean hasStuInClass(ClassModel classModel) {
        return !CommonUtil.isEmpty(classModel.studentList);
    }

    //判断type下的班级是否全选
    public static boolean isCheckAll(int type, List<ClassModel> classList) {

        // isOne(type) picks the virtual classes, otherwise the real ones. hasStuInClass is the
        // test given to CollectionUtil.filter, whose return value is unused, so it works on this
        // fresh list and classList itself is not changed.
        List<ClassModel> classes = CommonUtil.isOne(type) ? getVirtualClass(classList) : getRealClass(classList);
        CollectionUtil.filter(classes, new CollectionUtil.Filter<ClassModel>() {
            @Override
            public boolean filter(ClassModel classModel) {
                return hasStuInClass(classModel);
            }
        });

        // An empty group gives false rather than true; otherwise every remaining class must be
        // among the classes with select type 3.
        return !CommonUtil.isEmpty(classes) && getSelectAll(classList).containsAll(classes);
    }

    //获取已全选的班级
    public static ArrayList<ClassModel> getSelectAll(List<ClassModel> classList) {
        // Unlike getSelectedClasses, this returns the ClassModel objects themselves, which is what
        // isCheckAll compares with containsAll.
        ArrayList<ClassModel> selectedClasses = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (classModel.getSelectType() == 3) {
                selectedClasses.add(classModel);
            }
        }
        return selectedClasses;
    }

    /**
     * Keeps every class whose select type is anything but -1, so classes of type 2 and type 3 both
     * pass.
     */
    public static ArrayList<ClassModel> getHasSelect(ArrayList<ClassModel> classList) {
        ArrayList<ClassModel> list = new ArrayList<>();
        for (ClassModel classModel : classList) {
            if (classModel.getSelectType() != -1) {
                list.add(classModel);
            }
        }
        return list;
    }

    //拼装题目数据
    public static ArrayList getQuestions(AssignWorkParam param) {
        // With at least one pick, workType ends as 2; with none it is 6, the counts are 0
        // objective and 1 subjective, and null is returned instead of a list. The JSON entries are
        // appended to whatever mQuestionsArray already holds, since it is not cleared here. Picks
        // are sorted first and then numbered from 1 in that order.
        param.workType = -1;
        if (!CommonUtil.isEmpty(param.mSelectQuestions)) {

            int sort = 1;
            int objItemNum = 0;
            int subItemNum = 0;
            sortQuestions(param.mSelectQuestions);
            for (M_HomeWorkSimplifyQuestion homeWorkQuestion : param.mSelectQuestions) {
                homeWorkQuestion.sort = String.valueOf(sort++);

                // For an English question (type "5") the sub-types chosen in mSelectMap are copied
                // into targetQueType; selectQueId stores an empty set when the id has none, so
                // such a question then carries an empty list.
                List<String> targetQueType = new ArrayList<>();
                if (homeWorkQuestion.queType.equals("5")) {
                    targetQueType.addAll(selectQueId(homeWorkQuestion.queId, param.mSelectMap));
                    homeWorkQuestion.targetQueType = targetQueType;
                }
                int shortQueType = ConvertUtil.toIntForServer(homeWorkQuestion.queType);
                // Types 4 and 6 count as subjective and every other type as objective, so types
                // [6, 4, 11, 2] give subjItemNum 2 and objItemNum 2.
                switch (shortQueType) {
                    case 4: //主观题
                    case 6: //讨论题
                        subItemNum++;
                        break;
                    default:
                        objItemNum++;
                }

                param.mQuestionsArray.add(homeWorkQuestion.toJson());
            }
            if (param.workType == -1) {
                param.workType = 2;
            }
            param.objItemNum = String.valueOf(objItemNum);
            param.subjItemNum = String.valueOf(subItemNum);

            return param.mQuestionsArray;
        } else {
            param.workType = 6;
            param.objItemNum = String.valueOf(0);
            param.subjItemNum = String.valueOf(1);
            return null;
        }
    }

    /**
     * Sorts in place: discussion (6) first, subjective (4) next, then all other types by ascending
     * numeric code, so types [11, 4, 2, 6, 11] become [6, 4, 2, 11, 11]. Collections.sort is
     * stable, so questions of equal type keep their relative order.
     */
    private static void sortQuestions(List<M_HomeWorkSimplifyQuestion> questions) {
        Collections.sort(questions, new Comparator<M_HomeWorkSimplifyQuestion>() {
            @Override
            public int compare(M_HomeWorkSimplifyQuestion o1, M_HomeWorkSimplifyQuestion o2) {
                int type1 = ConvertUtil.toIntForServer(o1.queType);
                int type2 = ConvertUtil.toIntForServer(o2.queType);

                // Equal codes return 0 before the 6 and 4 checks, so two discussion or two
                // subjective questions compare as equal.
                if (type1 == type2) {
                    return 0;
                }

                //讨论题永远最前
                if (type1 == 6) {
                    return -1;
                }

                if (type2 == 6) {
                    return 1;
                }

                //主观题第二
                if (type1 == 4) {
                    return -1;
                }

                //主观题第二
                if (type2 == 4) {
                    return 1;
                }

                if (type1 > type2) {
                    return 1;
                }

                if (type1 < type2) {
                    return -1;
                }

                return 0;

            }
        });

    }

    //布置游戏之前的校验
    public static boolean isAllowGame(AssignWorkParam param) {

        // A game is refused when workType is 7, when any fill-blank answer is a LaTeX image, when
        // any subjective or discussion question is picked, or when any chosen sub-type is 53 or
        // 54. Null entries in mSelectQuestions are skipped.
        boolean allowGame =false;

        if (param.workType == 7) {
            return false;
        }
        if (!CommonUtil.isEmpty(param.mSelectQuestions)) {
            for (M_HomeWorkSimplifyQuestion question : param.mSelectQuestions) {
                if (question == null) {
                    continue;
                }
                int queType = ConvertUtil.toIntForServer(question.queType);
                switch (queType) {
                    case 3: //填空题
                        List<AnswersBean> answers = question.answers;
                        if (CommonUtil.isEmpty(answers)) {
                            continue;
                        }
                        for (AnswersBean answersBean : answers) {
                            if (XLLatexUIHelper.isLatexImage(answersBean.answerContent)) {
                                return false;
                            }
                        }
                        break;
                    case 4: //主观题
                    case 6: //讨论题
                        return false;
                }
            }

            // Every entry of mSelectMap is scanned, whatever question it belongs to, but only when
            // mSelectQuestions is non-empty.
            for (Map.Entry<String, HashSet<String>> entry : param.mSelectMap.entrySet()) {
                HashSet<String> queTypeSet = entry.getValue();
                for (String queType : queTypeSet) {
                    int type = ConvertUtil.toIntForServer(queType);
                    switch (type) {
                        case 53:
                        case 54:
                            return false;
                    }
                }
            }

        }

        //判断游戏题目情况
        int selectQuestionCount = getSelectQuestionCount(param.mSelectQuestions, param.mSelectMap);

        // Passing those checks, more than 7 counted questions are needed, so 8 pass and 7 fail;
        // English questions count by their chosen sub-types, and an empty selection counts 0 and
        // fails.
        allowGame=selectQuestionCount > 7;

        return allowGame;
    }

    /**
     * Gives the same result as getQuestionCount; both return 0 for a null or empty list.
     */
    public static int getSelectQuestionCount(List<M_HomeWorkSimplifyQuestion> selectQuestions, HashMap<String, HashSet<String>> selectMap) {
        if (CommonUtil.isEmpty(selectQuestions)) {
            return 0;
        }
        return getQuestionCount(selectQuestions, selectMap);
    }

    /**
     * Each non-English question counts 1 and each English question (type "5") counts the size of
     * its sub-type set, so one single-choice question plus an English one with 3 sub-types gives
     * 4. An English id absent from selectMap counts 0 and gains an empty set there.
     */
    public static int getQuestionCount(List<M_HomeWorkSimplifyQuestion> selectQuestions, HashMap<String, HashSet<String>> selectMap) {
        if (CommonUtil.isEmpty(selectQuestions)) {
            return 0;
        }
        int count = 0;
        for (M_HomeWorkSimplifyQuestion question : selectQuestions) {
            //英语题按选中的子题型计数
            if (question.queType.equals("5")) {
                count += selectQueId(question.queId, selectMap).size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Starts a new mQuestionsArray, puts the discussion questions first in their list order,
     * numbered from 1 and all counted as subjective, then the sorted regular picks numbered on
     * from there. mSelectQuestions must be non-null, because it is sorted before the emptiness
     * check.
     */
    public static ArrayList getFlipQuestions(AssignWorkParam param) {
        int questionCount = 0;
        int objCount = 0;
        int subCount = 0;

        param.mQuestionsArray = new ArrayList();

        if (!CommonUtil.isEmpty(param.mSelectDiscussQuestions)) {
            for (M_HomeWorkSimplifyQuestion homeWorkQuestion : param.mSelectDiscussQuestions) {
                homeWorkQuestion.sort = String.valueOf(++questionCount);
                param.mQuestionsArray.add(homeWorkQuestion.toJson());
            }
            subCount = param.mSelectDiscussQuestions.size();
        }
        sortQuestions(param.mSelectQuestions);
        if (!CommonUtil.isEmpty(param.mSelectQuestions)) {
            for (M_HomeWorkSimplifyQuestion homeWorkQuestion : param.mSelectQuestions) {
                homeWorkQuestion.sort = String.valueOf(++questionCount);
                List<String> targetQueType = new ArrayList<>();
                if (homeWorkQuestion.queType.equals("5")) {
                    targetQueType.addAll(selectQueId(homeWorkQuestion.queId, param.mSelectMap));
                    homeWorkQuestion.targetQueType = targetQueType;
                }

                int shortQueType = ConvertUtil.toIntForServer(homeWorkQuestion.queType);
                // Here types 4, 6 and 51 are subjective and all others, 52 included, objective.
                // With 2 discussion questions and regular types [11, 4], the sort gives [4, 11],
                // numbers run 1 to 4, subjItemNum is 3 and objItemNum 1.
                switch (shortQueType) {
                    case 4: //主观题
                    case 6: //讨论题
                    case 51:
                        subCount++;
                        break;
                    case 52:
                        objCount++;
                        break;
                    default:
                        objCount++;
                        break;
                }
                param.mQuestionsArray.add(homeWorkQuestion.toJson());
            }
        }
        param.objItemNum = String.format("%d", objCount);
        param.subjItemNum = String.format("%d", subCount);
        return param.mQuestionsArray;
    }

    /**
     * Empties both containers in place, so any other holder of the same list or map sees them
     * empty too.
     */
    public static void clearSelectQuestions(List<M_HomeWorkSimplifyQuestion> selectQuestions, Map selectMap) {
        selectQuestions.clear();
        selectMap.clear();
    }

    public static void clearAllSelectQuestions(List<M_HomeWorkSimplifyQuestion> selectQuestions, Map selectMap, List<M_HomeWorkSimplifyQuestion> selectDiscussQuestions) {
        clearSelectQuestions(selectQuestions, selectMap);
        clearSelectDiscussQuestions(selectDiscussQuestions);
    }

    public static void clearSelectDiscussQuestions(List<M_HomeWorkSimplifyQuestion> selectDiscussQuestions) {
        selectDiscussQuestions.clear();
    }

    public static int getSelectDiscussQuestionCount(List<M_HomeWorkSimplifyQuestion> selectDiscussQuestions) {

        if (CommonUtil.isEmpty(selectDiscussQuestions)) {
            return 0;
        }
        return selectDiscussQuestions.size();
    }

    /**
     * Membership uses List.contains, so it rests on M_HomeWorkSimplifyQuestion's equals.
     */
    public boolean isSelectQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam param) {
        return param.mSelectQuestions.contains(question) || param.mSelectDiscussQuestions.contains(question);
    }

    /**
     * Drops the question and its mSelectMap entry, so the sub-types chosen for an English question
     * are forgotten and must be picked again if it is added back.
     */
    public static void removeQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam param) {
        param.mSelectQuestions.remove(question);
        removeSelectQueId(question.queId, param.mSelectMap);
    }

    /**
     * Discussion questions share mSelectMap with regular ones and lose their entry the same way.
     */
    public static void removeDiscussQuestion(M_HomeWorkSimplifyQuestion question, AssignWorkParam param) {
        param.mSelectDiscussQuestions.remove(question);
        removeSelectQueId(question.queId, param.mSelectMap);
    }

    /**
     * Returns the live set stored for queId, creating and storing an empty one on first use, so
     * anything the caller adds to that set lands in selectMap.
     */
    public static HashSet<String> selectQueId(String queId, HashMap<String, HashSet<String>> selectMap) {
        HashSet<String> set = selectMap.get(queId);
        if (set == null) {
            set = new HashSet<>();
            selectMap.put(queId, set);
        }
        return set;
    }

    /**
     * An absent id returns early and leaves the map untouched.
     */
    public static void removeSelectQueId(String queId, HashMap<String, HashSet<String>> selectMap) {

        if (!selectMap.containsKey(queId)) {
            return;
        }
        selectMap.remove(queId);
    }

    /**
     * Duplicates are refused through contains; unlike addQuestion, null is not rejected here.
     */
    public static void addDiscussQuestion(M_HomeWorkSimplifyQuestion question, List<M_HomeWorkSimplifyQuestion> selectDiscussQuestions) {
        if (!selectDiscussQuestions.contains(question)) {
            selectDiscussQuestions.add(question);
        }
    }

    /**
     * Null and already present questions are ignored; nothing is written to mSelectMap here, which
     * happens when selectQueId is first called for the id.
     */
    public static void addQuestion(M_HomeWorkSimplifyQuestion question, List<M_HomeWorkSimplifyQuestion> selectQuestions) {
        if (question != null && !selectQuestions.contains(question)) {
            selectQuestions.add(question);
        }
    }

    /**
     * Copies only the lesson, subject and grade fields; no question or class data is set on the
     * DTO here.
     */
    public static HomeWorkAssignDTO generateParam(AssignWorkParam param) {

        HomeWorkAssignDTO assignDTO = new HomeWorkAssignDTO();
        assignDTO.lessonId = param.lessonId;
        assignDTO.lessonName = param.lessonName;
        assignDTO.subjectId = param.subjectId;
        assignDTO.subjectName = param.subjectName;
        assignDTO.gradeNum = param.gradeNum;
        return assignDTO;
    }

    /**
     * Maps a numeric type code to its display name; any other code comes back as the original
     * queType string.
     */
    public static String getQueTypeName(String queType) {
        int shortQueType = ConvertUtil.toIntForServer(queType);
        switch (shortQueType) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 4:
                return "主观题";
            case 5:
                return "英语题";
            case 6:
                return "讨论题";
            default:
                return queType;
        }
    }

    /**
     * Copies the listed fields one by one into a new simplified question; fields not listed keep
     * their defaults.
     */
    public static M_HomeWorkSimplifyQuestion simplifyQuestion(M_AssignHomeWorkQuestion questionSource) {
        M_HomeWorkSimplifyQuestion question = new M_HomeWorkSimplifyQuestion();
        question.queId = questionSource.getQueId();
        question.queType = questionSource.getQueType();
        question.wrappedQueId = questionSource.getWrappedQueId();
        question.targetQueType = questionSource.getTargetQueType();
        question.sort = questionSource.getSort();
        question.answers = questionSource.getAnswers();
        question.queContent = questionSource.getQueContent();
        question.contentWithAnswers = questionSource.getQueContentWithAnswers();
        return question;
    }

    /**
     * Text is only set when checked, so unchecking keeps whatever text was shown before.
     */
    public static void handleSelect(RoundSelectLayout layout, String text, boolean isChecked) {
        layout.switchRender(isChecked);
        if (isChecked) {
            layout.setText(text);
        }
    }

    /**
     * A null param writes nothing, so an earlier value under key stays; readAssignParamTemp reads
     * it back through the same JSON form.
     */
    public static void saveParamTemp(String key, AssignWorkParam param) {
        if (param != null) {
            XLDataManager.putObjectByJson(XLDataType.Temp, key, param);
        }
    }

    /**
     * A null list writes nothing; the value is read back by readAssignClassTemp as a Serializable
     * ArrayList.
     */
    public static void saveClassParamTemp(String key, ArrayList paramTemp) {
        if (paramTemp != null) {
            XLDataManager.put(XLDataType.Temp, key, paramTemp);
        }
    }

    public static AssignWorkParam readAssignParamTemp(String key) {
        return XLDataManager.getAsObjectByJson(XLDataType.Temp, key, AssignWorkParam.class);
    }

    /**
     * The stored ArrayList is returned as ArrayList<ClassModel> without its elements being
     * checked.
     */
    public static ArrayList<ClassModel> readAssignClassTemp(String key) {
        return XLDataManager.getAsSerializable(XLDataType.Temp, key, ArrayList.class);
    }

    /**
     * Clears the Temp entry for key, whichever save method wrote it.
     */
    public static void removeTemp(String key) {
        XLDataManager.remove(XLDataType.Temp, key);
    }
}

/*
 * Maps grade codes "1" to "12" to their Chinese grade labels. Any other value gets the grade
 * suffix appended, so "13" becomes "13年级".
 */
package net.fenrezo.android.extension.helper;

public class GradeHelper {

    public static final String GRADE_1 = "1";
    public static final String GRADE_2 = "2";
    public static final String GRADE_3 = "3";
    public static final String GRADE_4 = "4";
    public static final String GRADE_5 = "5";
    public static final String GRADE_6 = "6";
    public static final String GRADE_7 = "7";
    public static final String GRADE_8 = "8";
    public static final String GRADE_9 = "9";
    public static final String GRADE_10 = "10";
    public static final String GRADE_11 = "11";
    public static final String GRADE_12 = "12";

    /**
     * A null grade throws NullPointerException, because a switch on a String dereferences it.
     */
    public static String getGradeString(String grade) {
        switch (grade) {
            case GRADE_1:
                return "一年级";
            case GRADE_2:
                return "二年级";
            case GRADE_3:
                return "三年级";
            case GRADE_4:
                return "四年级";
            case GRADE_5:
                return "五年级";
            case GRADE_6:
                return "六年级";
            case GRADE_7:
                return "七年级";
            case GRADE_8:
                return "八年级";
            case GRADE_9:
                return "九年级";
            case GRADE_10:
                return "十年级";
            case GRADE_11:
                return "十一年级";
            case GRADE_12:
                return "十二年级";
            default:
                return grade + "年级";
        }
    }
}

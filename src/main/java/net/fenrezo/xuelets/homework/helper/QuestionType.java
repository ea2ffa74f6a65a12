/*
 * Pairs each question-type code string, from "2" to "999", with its Chinese display name;
 * parseFromType turns a code back into its constant.
 */
package net.fenrezo.xuelets.homework.helper;

public enum QuestionType {
    //    11-单选题，12-多选题，2判断题，3填空，4主观题，6翻转课堂；51口语；52听力；53英译中；54中译英；999课外作业
    SINGLE_SELECT("选择题", "11"),
    MULTI_SELECT("多选题", "12"),
    TYPE_JUDGE("判断题", "2"),
    FILL_TEXT("填空题", "3"),
    TYPE_SUBJECTIVE("主观题", "4"),
    REVERT_LESSON("翻转课堂", "6"),
    TYPE_SPEAK("口语", "51"),
    TYPE_LISTEN("听力", "52"),
    TYPE_TO_CHINESE("英译中", "53"),
    TYPE_TO_ENGLISH("中译英", "54"),
    TYPE_EXTRA("课外作业", "999");


    private String queName;
    private String queType;


    QuestionType(String queName, String queType) {
        this.queName = queName;
        this.queType = queType;
    }

    /**
     * Linear scan over values() comparing codes exactly. An unknown code, or null (since
     * equals(null) is false), returns null, so callers must check the result.
     */
    public static QuestionType parseFromType(String type) {
        for (QuestionType qt : values()) {
            if (qt.getQueType().equals(type)) {
                return qt;
            }
        }
        return null;
    }

    public String getQueName() {
        return queName;
    }

    public String getQueType() {
        return queType;
    }
}

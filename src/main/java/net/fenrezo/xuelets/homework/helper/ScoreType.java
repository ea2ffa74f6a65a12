/*
 * Maps the codes of a marked answer onto fixed enum constants. Each constant carries a display
 * name, a type code, a level code and a finish-status code. The parse methods search values() in
 * declaration order and return the first match. When nothing matches, they fall back to
 * SCORE_UNKNOWN, except the ordinal lookup, which returns null. Type "1" holds the letter grades
 * and the not-marked and not-done states, and type "2" holds right and wrong.
 */
package net.fenrezo.xuelets.homework.helper;

import android.text.TextUtils;

public enum ScoreType {
    SCORE_A("A", "1", "1"),
    SCORE_B("B", "1", "2"),
    SCORE_C("C", "1", "3"),
    SCORE_D("D", "1", "4"),
    SCORE_RIGHT("正确", "2", "1"),
    SCORE_WRONG("错误", "2", "0"),
    SCORE_UNKNOWN("未知", "-1", "-1"),

    /**
     * SCORE_UN_CORRECT and SCORE_UN_UNDO_SUB share type "1" and level "0"; only finishStatus tells
     * them apart ("1" by default here versus "0").
     */
    SCORE_UN_CORRECT("未改","1","0"),
    SCORE_UN_UNDO_SUB("未做","1","0","0"),
    SCORE_UN_UNDO_OBJ("未做","2","0","0");

    /**
     * Display names are not unique: SCORE_UN_UNDO_SUB and SCORE_UN_UNDO_OBJ both use "未做".
     */
    private String scoreName;
    private String type;
    private String scoreLevel;
    /**
     * The three-argument constructor leaves this at "1"; only the four-argument constructor
     * changes it.
     */
    private String finishStatus = "1";
    ScoreType(String _scoreName, String _type, String _level) {
        scoreName = _scoreName;
        type = _type;
        scoreLevel = _level;
    }

    ScoreType(String _scoreName, String _type, String _level,String _finishStatus) {
        scoreName = _scoreName;
        type = _type;
        scoreLevel = _level;
        finishStatus = _finishStatus;
    }

    /**
     * All three codes must match. An empty level or type gives SCORE_UNKNOWN, and so does a null
     * finishStatus, since equals(null) is false. Example: ("0", "1", "0") returns
     * SCORE_UN_UNDO_SUB, while ("0", "1", "1") returns SCORE_UN_CORRECT.
     */
    public static ScoreType parseFromNameAndType(String scoreLever, String type,String finishStatus) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(scoreLever)) {
            return ScoreType.SCORE_UNKNOWN;
        }
        ScoreType[] scoreTypes = ScoreType.values();
        for (ScoreType scoreType : scoreTypes) {
            if (scoreType.type.equals(type) && scoreType.scoreLevel.equals(scoreLever) && scoreType.finishStatus.equals(finishStatus)) {
                return scoreType;
            }
        }

        return ScoreType.SCORE_UNKNOWN;
    }

    /**
     * Lookup is by ordinal, so declaration order is part of the result: 0 is SCORE_A and 6 is
     * SCORE_UNKNOWN. Any index outside 0..9 returns null rather than SCORE_UNKNOWN.
     */
    public static ScoreType parseFromTypeIndex(int index) {
        ScoreType[] scoreTypes = ScoreType.values();
        for (ScoreType scoreType : scoreTypes) {
            if (scoreType.ordinal() == index) {
                return scoreType;
            }
        }
        return null;
    }

    /**
     * Matches the display name exactly. Because the not-done constants share a name, "未做" always
     * resolves to SCORE_UN_UNDO_SUB, the earlier one. Empty or unmatched names give SCORE_UNKNOWN.
     */
    public static ScoreType parseFromString(String scoreName) {
        if (TextUtils.isEmpty(scoreName)) {
            return ScoreType.SCORE_UNKNOWN;
        }

        try {
            ScoreType[] scoreTypes = ScoreType.values();
            for (ScoreType scoreType : scoreTypes) {
                if (scoreType.getScoreName().equals(scoreName)) {
                    return scoreType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ScoreType.SCORE_UNKNOWN;
    }

    public String getScoreName() {
        return scoreName;
    }


    public String getScoreLevel() {
        return scoreLevel;
    }

    public String getFinishStatus() {
        return finishStatus;
    }
}

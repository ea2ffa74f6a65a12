/*
 * Serializable question model filled from server data, with getTypeString turning the numeric
 * qType string into a display label.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;

public class M_ChallengeQuestion implements Serializable {
    /**
     * Fixed so serialized instances stay readable across changes to the class's fields.
     */
    private static final long serialVersionUID = 2164756737977249691L;

    public List<AnswersBean> answers;
    public String content;
    public String qType;
    public String version;
    public String videoUrl;
    public String translateMsg;

    public String questionId;
    public boolean queTimeout;
    public int difficulty;
    public int score;
    public String solution;
    public String solutionUrl;
    public List<M_KnowledgePoint> qTags;
    public String bookId;
    public String wrappedQID;

    /**
     * Parses qType with ConvertUtil.toIntForServer and maps codes 2, 3, 11, 12, 51 and 52 to their
     * labels; any other code, e.g. 7, yields an empty string rather than null.
     */
    public String getTypeString() {
        switch (ConvertUtil.toIntForServer(qType)) {
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 51:
                return "口语题";
            case 52:
                return "听力题";
            default:
                return "";
        }
    }
}

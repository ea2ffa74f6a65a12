/*
 * Holds one question of a challenge as the server returns it: content and type, difficulty and
 * score as ints, the solution's text, id and URL, knowledge-point tags, and the answer options as
 * ChallengeAnswerDTO. ReViewChallengeDetail and RE_SubmitChallengeResult both hold lists of it.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import java.util.List;

public class ChallengeQuestionInfoDTO implements Serializable {
    public String content;
    public String qType;
    public String questionId;
    public String wrappedQID;
    public String version;
    public String videoUrl;
    public String translateMsg;
    public boolean queTimeout;
    public int difficulty;
    public int score;
    public String solution;
    public String solutionId;
    public String solutionUrl;
    public List<M_KnowledgePoint> qTags;
    public String bookId;
    public List<ChallengeAnswerDTO> answers;
    public String rw;
    public String queTime;
    public String sContent;
    public String desc;
    public String sort;
}

/*
 * Serializable record for one challenge question: id, content, video URL, type and version
 * strings, translateMsg text and its answer options, with no behaviour.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.ui.question.AnswersBean;

public class M_ChallengeQuestion implements Serializable {
    private static final long serialVersionUID = 2164756737977249691L;
    public String questionId;
    public String content;
    public String videoUrl;
    public String qType;
    public String version;
    //听力才有
    public String translateMsg;
    public List<AnswersBean> answers;
}

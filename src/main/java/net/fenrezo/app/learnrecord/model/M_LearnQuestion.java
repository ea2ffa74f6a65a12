/*
 * Extends M_Question with one learner's state for a question: lists of right and wrong answer ids,
 * the learner's answer text, the server's answer list, display files, audio details, correction
 * state and time spent. Lists are stored and returned as the same references, so every holder
 * shares one list and changes made through one are seen by all.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;

public class M_LearnQuestion extends M_Question {
    private static final long serialVersionUID = 7498915501063193779L;

    /**
     * Both id lists start empty and are public, so callers can add to them directly. The private
     * lists below stay null until their setters run.
     */
    public List<String> mRightAnswerIds = new ArrayList<>();//正确的答案id
    public List<String> mWrongAnswerIds = new ArrayList<>();//错误的答案id
    private List<String> mUserAnswerList;//学生答案内容
    private List<AnswersBean> mServerAnswerList;//服务器答案列表
    private List<M_Resource> mQuestionFileList;//题目显示图片

    public String audioDuration;//音频长度
    public String audioUrl;//音频url

    public int correctedState;//批阅状态

    /**
     * Kept as a long and passed through unchanged. No unit or range is enforced here, and it stays
     * 0 until setUseTime is called.
     */
    private long useTime;   //答题用时

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public List<AnswersBean> getServerAnswerList() {
        return mServerAnswerList;
    }

    public void setServerAnswerList(List<AnswersBean> serverAnswerList) {
        mServerAnswerList = serverAnswerList;
    }

    public List<String> getUserAnswerList() {
        return mUserAnswerList;
    }

    public void setUserAnswerList(List<String> userAnswerList) {
        mUserAnswerList = userAnswerList;
    }

    public List<M_Resource> getQuestionFileList() {
        return mQuestionFileList;
    }

    public void setQuestionFileList(List<M_Resource> questionFileList) {
        mQuestionFileList = questionFileList;
    }
}

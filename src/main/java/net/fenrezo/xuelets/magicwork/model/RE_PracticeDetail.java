package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;

public class RE_PracticeDetail extends RE_Result {


    /**
     * score  :  分数
     * rate   :  正确率
     * cTime  :  用时
     * rQNum  :   1
     * wQNum  :   1
     * scoreContext:  不错哦，再接再厉
     */

    public String score;
    public String rate;
    public String cTime;

    /**
     * The two counts are ints and are 0 when unset, while score, rate and cTime are strings.
     */
    public int rQNum;//正确的题目数
    public int wQNum;//错误的题目数
    public String scoreContext;//激励用语

    public List<QuestInfoDTOsBean> questInfoDTOs;

    /**
     * qType is a string, so compare it against the codes below as text, such as "11".
     */
    public static class QuestInfoDTOsBean {
        /**
         * qType      : 题型  6是听力 11是单选 12是多选 14是判断 23是单空填空 31是简答 91是连珠成线
         * questionId : 题目id（传给后台）
         * version    : 版本号
         * content    : 题目内容
         * solution   : 答案
         * solutionId : 答案id
         * videoUrl   : 视频
         * sort       : 排序
         * answers    : 选项答案集合
         */

        public String qType;
        public String questionId;
        public String version;
        public String content;
        public String solution;
        public String solutionId;
        public String videoUrl;
        public String sort;
        public String queTime;
        public List<M_Question.AnswersEntity> answers;
        public String wrappedQID; //输入类题目题目id（16进制）
        public String rw;//是否是输入类题目
    }
}

package net.fenrezo.xuelejz.common.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of coachTask/cumulativeResult. It is Serializable so it can be put into an Intent or
 * Bundle.
 */
public class RE_CoachTaskStatus extends RE_Result implements Serializable {

    /**
     * Keep this value fixed, or objects serialized earlier no longer read back.
     */
    private static final long serialVersionUID = -8278849217994974113L;

    /**
     * status : 1  #是否提交任务，0表示没有提交，1表示完成任务
     * accuracy : 22%  #正确率 前端拼%
     * workType : 2  #1=老师默认作业 2=选择指导策略作业
     * newMasteredCount ：20     #新挑战正确题数
     * coachType : 1 #专项强化-1、查漏补缺-2
     * wrongNum : 19   #错题数
     * subjectId : 00  #科目id
     * useTime : 60            #用时
     * questNum : 24            #试题数
     * submitNum : 21            #答题数
     * subjectName : _数学         #作业名
     * rightNum : 5    #正确数
     * knowledges : 知识点 数组
     */

    public List<WrapperBean> wrapper;

    /**
     * Counts such as questNum and submitNum are Strings while wrongNum and rightNum are ints, so
     * parse before doing arithmetic. accuracy arrives without the percent sign; the screen adds
     * it.
     */
    public static class WrapperBean implements Serializable {
        private static final long serialVersionUID = 3069391399756390439L;
        public int status;
        public String accuracy;
        public String newMasteredCount;
        public int wrongNum;
        public int workType;
        public String subjectId;
        public String taskId;
        public long useTime;
        public String questNum;
        public String submitNum;
        public String subjectName;
        public int rightNum;
        public int coachType;//#专项强化-1、查漏补缺-2
        public List<KnowledgesBean> knowledges;

        public static class KnowledgesBean implements Serializable {

            private static final long serialVersionUID = 3084270611864789580L;
            /**
             * changeNum : 1.00	#增加的数量
             * knowledgeName	#知识点名称
             * hasGrasp : true	#是否掌握
             * knowledgeId	#知识点ID
             * kmd :0.5	#知识点掌握程度
             */

            public float changeNum;
            public String knowledgeName;
            public boolean hasGrasp;
            public String knowledgeId;
            /**
             * Mastery degree of the knowledge point, for example 0.5.
             */
            public float kmd;
        }
    }
}

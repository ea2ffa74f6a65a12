/*
 * Holds the reply for one student's view of a homework. Its wrapper joins three parts: the work's
 * base data, an overview of the student's progress, and the list of questions. Every nested class
 * also implements Serializable, because Java serialization needs this of each object it reaches
 * from the reply.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.ArrayList;

/** studentHomework/v3/getWorkDetail: a homework as one student sees it, with its questions. */
public class RE_GetWorkDetail extends RE_Result implements Serializable {

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public WorkBaseDTO workBase;
        public OverViewBean overView;
        public ArrayList<M_Question> itemList;
    }

    public static class OverViewBean implements Serializable {
        /** 0 not submitted, 1 submitted */
        public int submitStatus;
        /** 2: submitted late */
        public int toSubmitType;
        /**
         * itemNum and submitItemNum are plain ints, so the questions still open are their
         * difference; for example, 10 and 7 leave 3.
         */
        public int itemNum;
        public int submitItemNum;
        public long useTime;
        public int communicateNum;
        public int commentMeNum;
        public int myCommentNum;
        public int praiseMeNum;
        public int myPraiseNum;
        /**
         * Both summaries share one type, so the student's figures and the whole work's can be set
         * side by side, field by field.
         */
        public WorkScoreSummaryDTO stuWorkOverview;
        public WorkScoreSummaryDTO workOverview;
    }
}

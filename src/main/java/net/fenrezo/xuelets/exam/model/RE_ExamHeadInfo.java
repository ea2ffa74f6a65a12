/*
 * Response whose wrapper carries exam header data shared across views: base exam info, class list,
 * record id, permission and counts.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

// 公共的头部信息，主要包括，班级

public class RE_ExamHeadInfo extends RE_Result {


    public WrapperDTO wrapper;

    /**
     * Serializable, and so are the ClassDTO and ExamBaseInfoDTO objects it holds, so the whole
     * wrapper can be serialized.
     */
    public static class WrapperDTO implements Serializable {
        /**
         * classList : [{"classId":"9c40e7db-692b-4807-b584-ff810e1b3647","className":"二年五班"}]
         */
        public int costTime;
        public int markCount;
        public int stuCount;
        public int upCount;
        public int permission;
        public String eeId; //IOE考试记录
        public ExamBaseInfoDTO exam;
        public ArrayList<ClassDTO> classList;

        @Override
        public String toString() {
            return super.toString();
        }
    }
}

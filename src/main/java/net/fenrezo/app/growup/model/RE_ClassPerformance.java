/*
 * Converts a class performance response into growth records. The response holds a time span and a
 * list of scoring entries, and getGrownRecordList maps each entry to a GrowRecordDTO whose record
 * type comes from the entry's action type. Its GrownContentDTO is built from the teacher's name,
 * icon, score, remark and picture.
 */
package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassPerformance extends RE_Result {

    /**
     * Values of WrapperBean.actionType; getGrownRecordList turns them, in order, into record types
     * 111, 112, 114, 113, 119 and 118.
     */
    public static final int ACTION_TYPE_FEED_BACK = 1;
    public static final int ACTION_TYPE_ORDER_NAME = 2;
    public static final int ACTION_TYPE_GROUP_THUMB = 3;
    public static final int ACTION_TYPE_PERSON_THUMB = 4;
    public static final int ACTION_TYPE_PERSON_THUMB_IN_GROUP = 5;
    public static final int ACTION_TYPE_ANSWER_THUMB = 6;

    public ClassPerformanceDetail wrapper;

    public static class ClassPerformanceDetail {

        public long cclBeginTime; //开始时间
        public long cclEndTime; //结束时间
        public ArrayList<WrapperBean> logDetails;

    }

    public static class WrapperBean  {

        public String userName;  //课堂表现-老师展示名称
        public String userIcon; //课堂表现-老师头像
        public long createTime; // 课堂表现-老师评分时间
        public String actionContext; //"课堂表现-每次评分时的评语",
        public int actionType; //课堂表现-每次评分时的评分来源 1:教师已反馈、2:点名回答问题均无回答并点评、3:小组课堂表现优秀或合格、4:个人课堂表现优秀或合格、5:小组内个人课堂表现优秀或合格；6:积极抢答问题被点赞优秀或合格
        public int score;  //课堂表现-每次评分的分数",
        public String fileKey; //课堂表现-评分时的作品图或课堂表现点赞图的图片

    }

    /**
     * Expects wrapper to be non-null; an empty logDetails list gives an empty, non-null result,
     * and otherwise there is one record per entry, in list order.
     */
    public ArrayList<GrowRecordDTO> getGrownRecordList() {
        ArrayList<GrowRecordDTO> result = new ArrayList<>();

        if (CommonUtil.isEmpty(wrapper.logDetails)) {
            return result;
        }

        GrowRecordDTO growRecordDTO;
        GrownContentDTO contentDTO;
        for (WrapperBean wrapperBean : wrapper.logDetails) {
            growRecordDTO = new GrowRecordDTO();
            contentDTO = new GrownContentDTO();
            switch (wrapperBean.actionType) {
                case ACTION_TYPE_FEED_BACK:
                    growRecordDTO.type = 111;
                    break;
                case ACTION_TYPE_ORDER_NAME:
                    growRecordDTO.type = 112;
                    break;
                case ACTION_TYPE_GROUP_THUMB:
                    growRecordDTO.type = 114;
                    break;
                case ACTION_TYPE_PERSON_THUMB:
                    growRecordDTO.type = 113;
                    break;
                case ACTION_TYPE_PERSON_THUMB_IN_GROUP:
                    // Only types 5 and 6 set content, and the word depends on the score's sign: a
                    // score of 2 gives the text ending in 优秀, while a score of 0 or below gives
                    // the one ending in 中.
                    contentDTO.content = String.format("所在小组课堂表现%s", wrapperBean.score > 0 ? "优秀" : "中");
                    growRecordDTO.type = 119;
                    break;
                case ACTION_TYPE_ANSWER_THUMB:
                    contentDTO.content = String.format("积极抢答，表现%s", wrapperBean.score > 0 ? "优秀" : "中");
                    growRecordDTO.type = 118;
                    break;
                // Unknown action types share record type 113 with person thumbs.
                default:
                    growRecordDTO.type = 113;
                    break;
            }

            growRecordDTO.createTime = wrapperBean.createTime;
            growRecordDTO.isStudentClassPerformance = true;
            contentDTO.icon = wrapperBean.userIcon;
            contentDTO.pointNum = wrapperBean.score;
            contentDTO.name = wrapperBean.userName;
            contentDTO.title = "";
            contentDTO.completeContent = wrapperBean.actionContext;
            // Every record gets exactly one resource, of file type "6", whose URL is the entry's
            // fileKey even when that key is empty or null.
            ArrayList<M_Resource> list = new ArrayList<>(1);
            M_Resource m_resource = new M_Resource();
            m_resource.setFileType("6");
            m_resource.setUrl(wrapperBean.fileKey);
            list.add(m_resource);
            contentDTO.resources = list;
            growRecordDTO.contentDTO = contentDTO;

            result.add(growRecordDTO);
        }

        return result;

    }
}

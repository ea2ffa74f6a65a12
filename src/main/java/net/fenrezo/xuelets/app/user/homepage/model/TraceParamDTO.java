/*
 * Carries a flat set of string and numeric fields as one Serializable value with no logic of its
 * own. Being Serializable lets it be put into an Intent extra or a Bundle.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.io.Serializable;

public class TraceParamDTO implements Serializable {
    public String sub;
    public String sch;
    public String subjectId;
    public String subjectName;
    public String eeId;
    public String eneId;
    public String evaId;
    public String evaName;
    public String studentTitle;
    public String num;
    public String mark;
    public String score;//分数
    public String question;
    public String studentId;
    public String unitName;
    /**
     * testPaperType, examStatus, uType, markStatus, fullScore and totalCount are ints, so they
     * read 0 when unset, unlike the String fields around them.
     */
    public int testPaperType;
    public String examName;
    public int examStatus;
    public String point;
    public String percent;
    public String submitTime;//提交时间
    public String titles;//标题
    public String tab;
    public String coachType;
    public String monthsubject;
    public String startTime;//起始时间
    public String endTime;//截止时间
    public String workType;
    public String state;
    public String status;
    public String through;
    public String member;//成员
    public String groupLeader;//组长
    public String checkStatus;
    public String isComplete;//完成状态
    public String extra;
    public String type;
    /**
     * Starts as an empty string, as do checkStatusDesc and stateDescription, so these three read
     * as empty rather than null before they are assigned.
     */
    public String detail = "";
    public String title;
    public String level;
    public String appUrl;
    public String duration;
    public String integral;//积分
    public String logType;
    public String logId;
    public String scoreContext;
    public String edu;
    public String can;
    public String selected;
    public String checkStatusDesc = "";
    public String missing;
    public String lessonPlanId;
    public String category;
    public String taskStatus;
    public String workTypeName;

    public String cclId;
    public String cclClassName;//班级名称

    public String detailClass;
    public String checkInOut;
    public String applyState;
    public String applyType;
    public String forbidden;

    public String realName;//名称
    public String teacherName;
    public int uType;//类型
    public String expireTime;
    /**
     * remainTime is a long, while expireTime, startTime and endTime are Strings, so time values
     * here do not share one type.
     */
    public long remainTime;
    public int markStatus;
    public int fullScore;
    public String total;
    public int totalCount;
    public String challengeId;
    public String finishStatus;
    public String challengeType;
    public String coursewareName;//课件名称
    public String periodTime;
    public String stateDescription = "";

}

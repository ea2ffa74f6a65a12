/*
 * Defines the string keys for home-page trace item types and the integer status and subtype codes
 * read alongside them. TRACE_TYPE_ARR is the runtime list of accepted types:
 * HomePageUtil.filterAvailableType drops any trace whose type is not in it. TraceDTOType lists the
 * same keys for compile-time checking of fields, locals and parameters. The two lists are written
 * out separately, so a new type must be added to both.
 */
package net.fenrezo.xuelets.app.user.homepage;

import android.support.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface HomePageConstant {

    //点滴类型，必须和服务端保持一致
    String BIRTHDAY = "BIRTHDAY";       // 生日
    String R_WORK = "R_WORK";           // 微作业
    String EXAM = "EXAM";               // 微考试
    String OA_APPLY = "OA_APPLY";       // oa审批
    String CLASS_APPLY = "CLASS_APPLY"; // 班级成员申请
    String EVALUATION = "EVALUATION";   // 教师评价
    String TEACHING_PLAN = "TEACHING_PLAN";   // 教师计划
    String LESSON = "LESSON";   // 今日课程
    String TAKE_COURSE = "TAKE_COURSE";   // 课程抢单
    String OA_LOG = "OA_LOG";   // 日报事项
    String NOTICE = "NOTICE";   // 班级通知
    String WRONG_COUCH = "WRONG_COUCH";   // 错题教练
    String AI_COUCH = "AI_COUCH";   // 智能AI
    String SUCCESS_EXAM = "SUCCESS_EXAM";
    String IMPROVING = "IMPROVING";   // 奋进学习
    String TRAIN = "TRAIN";   // 培训
    String TIMECARD = "TIMECARD";   //app打卡

    /**
     * Membership here decides which traces survive filterAvailableType. A type constant that is
     * declared but not listed here is removed from the list even when the server sends it.
     */
    String[] TRACE_TYPE_ARR = {BIRTHDAY, R_WORK, EXAM, OA_APPLY, CLASS_APPLY, EVALUATION, TEACHING_PLAN,
            LESSON, TAKE_COURSE, OA_LOG, NOTICE, WRONG_COUCH, AI_COUCH, SUCCESS_EXAM, IMPROVING, TRAIN, TIMECARD};

    /**
     * With source retention the annotation exists only for build-time lint checks and is gone at
     * runtime. Listing a key only here, and not in the array above, does not make it pass the
     * filter.
     */
    @StringDef({BIRTHDAY, R_WORK, EXAM, OA_APPLY, CLASS_APPLY, EVALUATION, TEACHING_PLAN, LESSON,
            TAKE_COURSE, OA_LOG, NOTICE, WRONG_COUCH, AI_COUCH, SUCCESS_EXAM, IMPROVING, TRAIN, TIMECARD})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    @interface TraceDTOType {

    }

    // 状态 0.待发布 1.进行中 2.已结束
    int STATE_PRE = 0;
    int STATE_ING = 1;
    int STATE_FIN = 2;

    /**
     * These codes have the same numeric values as the STATE_* codes but are separate constants.
     * Comparing a status against the wrong group still compiles and quietly matches.
     */
    int EVA_TYPE_IDLE = 0;
    int EVA_TYPE_RUNNING = 1;
    int EVA_TYPE_COMPLETE = 2;

    // 微考试点滴
    int EXAM_TYPE_IDLE = 0;
    int EXAM_TYPE_RUNNING = 1;
    int EXAM_TYPE_COMPLETE = 2;
    /**
     * The exam group adds a fourth value, 3, beyond the shared 0 to 2 pattern. Code that branches
     * on it needs a case for submitted.
     */
    int EXAM_TYPE_SUBMITTED = 3;

    // 点滴跳转考试结果。0未填写，1答题中，2已交卷
    int EXAM_IS_COMPLETE_INPUT = 0;
    int EXAM_IS_COMPLETE_CONTINUE = 1;
    int EXAM_IS_COMPLETE_FINISH = 2;

    // 课程抢单点滴
    int TAKE_COURSE_IDLE = 0;
    int TAKE_COURSE_GOING = 1;
    int TAKE_COURSE_FINISH = 2;
    int TAKE_COURSE_WAIT_STU_CONFIRM = 3;
    int TAKE_COURSE_HAD_STU_CONFIRM = 4;
    /**
     * The take-course codes are not contiguous: 0 to 4, then 11 and 12, then 21 and 22. Range
     * checks or array indexing by this value do not fit.
     */
    int TAKE_COURSE_WAIT_TAKE = 11;
    int TAKE_COURSE_HAD_TAKE = 12;
    int TAKE_COURSE_WAIT_CONFIRM = 21;
    int TAKE_COURSE_HAD_CONFIRM = 22;

    /**
     * The AI coach modes start at 1, not 0, so a default int of 0 matches none of them.
     */
    int AI_COACH_SELF = 1;
    int AI_COACH_PARENT = 2;
    int AI_COACH_ENDLESS = 3;

    // oa日志点滴类型
    int OA_LOG_TYPE_DAY = 1;
    int OA_LOG_TYPE_WEEK = 2;
    int OA_LOG_TYPE_MONTH = 3;
    int OA_LOG_TYPE_TRIP = 4;

    //oa审批点滴类型
    int OA_APPLY_TYPE_COMMON = 1;
    int OA_APPLY_TYPE_LEAVE = 2;
    int OA_APPLY_TYPE_TRIP = 3;
    int OA_APPLY_TYPE_PURCHASE = 4;
    int OA_APPLY_TYPE_MEETING = 5;
    int OA_APPLY_TYPE_EXPENSE = 6;

    // oa审批状态
    int OA_APPLY_STATE_VERIFYING = 1;
    int OA_APPLY_STATE_UNPASS = 2;
    int OA_APPLY_STATE_PASS = 3;
    int OA_APPLY_STATE_COMPLETE = 4;
    int OA_APPLY_STATE_RECALL = 5;


}

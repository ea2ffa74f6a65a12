/*
 * Codes for office approval work: application states, application types, log types, flow views and
 * approval views, plus keys for passing values between screens. supportOaApplyType parses a string
 * and accepts only the six ApplyType codes.
 */
package net.fenrezo.android.common.constant;

import net.fenrezo.android.common.tools.ConvertUtil;

public final class OAConstant {

    //申请状态
    public static final int OA_STATUS_APPROVE_WAIT = 0;   //未审核
    public static final int OA_STATUS_APPROVE_IN = 1;     //审核进行中
    public static final int OA_STATUS_APPROVE_REJECT = 2; //审核未通过
    public static final int OA_STATUS_APPROVE_PASS = 3;   //审核通过
    public static final int OA_STATUS_COMPLETE = 4;       //完成状态
    public static final int OA_STATUS_RECALL = 5;
    public static final int OA_STATUS_CHECK_START = 6;

    //申请类型
    public interface ApplyType {
        int GENERAL = 1;
        int LEAVE = 2;
        int TRAVEL = 3;
        int PROCUREMENT = 4;
        int MEETING = 5;
        int REIMBURSEMENT = 6;
    }

    //日志类型
    public interface LogEditType {
        int LOG_TYPE_DAY = 1;
        int LOG_TYPE_WEEK = 2;
        int LOG_TYPE_MONTH = 3;
        int LOG_TYPE_TRAVEL = 4;
    }

    ////审批流程类型
    public static final int OA_FLOW_TYPE_DEFAULT = -1;
    public static final int OA_FLOW_TYPE_WAITVIEW = 1;
    public static final int OA_FLOW_TYPE_PUBLIC = 2;
    public static final int OA_FLOW_TYPE_MYEDIT = 3;
    public static final int OA_FLOW_TYPE_RECEIVED = 4;
    //审核类型
    public interface ApproveType {
        int TYPE_MY_APPLY = 0;
        int TYPE_MY_APPROVE = 1;
        int TYPE_MY_CT = 2;
    }

    public static final String APPLY_TYPE = "applyType";

    public static final String LOG_MODE = "param_log_mode";
    public static final String LOG_TYPE = "param_log_type";

    public static final String NOTICE_REAL_NAME = "NOTICE_REAL_NAME";

    /**
     * The stored key is the string value, which is spelled differently from the field name, so
     * both writer and reader must go through this constant.
     */
    public static final String APPLY_FROM_PAGE = "APPLY_FROME_PAGE";

    //消息类审批type前缀
    public static final String NOTICE_TYPE = "NOTICE_TYPE";
    public static final String NOTICE_IS_FINISH = "NOTICE_IS_FINISH";
    public static final String NOTICE_ID = "NOTICE_ID";
    public static final String NOTICE_STATUS = "NOTICE_STATUS";
    public static final String APPLY_ID = "applyId";
    public static final String LOG_ID = "param_log_id";


    public static boolean supportOaApplyType(String applyTypeStr) {
        // Passes -1 as the second argument to ConvertUtil.toInt; -1 matches no ApplyType case, so
        // that fallback ends in false. Example: "4" gives 4, which is PROCUREMENT, so true; "7"
        // gives false.
        int applyType = ConvertUtil.toInt(applyTypeStr, OA_FLOW_TYPE_DEFAULT);
        switch (applyType) {
            case OAConstant.ApplyType.GENERAL:
            case OAConstant.ApplyType.LEAVE:
            case OAConstant.ApplyType.TRAVEL:
            case OAConstant.ApplyType.PROCUREMENT:
            case OAConstant.ApplyType.MEETING:
            case OAConstant.ApplyType.REIMBURSEMENT:
                return true;
        }
        return false;
    }
}

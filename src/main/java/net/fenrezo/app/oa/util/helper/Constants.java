/*
 * Integer codes shared across the app's log and approval screens: log list tabs, log types, read
 * states, page size, enable flags, approval states, approval search pages and apply content types.
 * Values are only unique inside each group, and several groups reuse the same numbers, so a code
 * means nothing without knowing which group it came from.
 */
package net.fenrezo.app.oa.util.helper;

public class Constants {
    /**
     * List tab selector: 0 for logs the user submitted, 1 for logs the user received.
     */
    public static final int LOG_LIST_MY_SUBMISSION = 0;
    public static final int LOG_LIST_MY_RECEIVE = 1;

    //我的日志日志类型
    public static final int LOG_TYPE_DAY = 1;
    public static final int LOG_TYPE_WEEK = 2;
    public static final int LOG_TYPE_MONTH = 3;

    // 日志列表的日志类型
    public static final int RE_LOG_TYPE_DAY = 1;
    public static final int RE_LOG_TYPE_WEEK = 2;
    public static final int RE_LOG_TYPE_MONTH = 3;
    /**
     * Unread is 0 here and read is 1, unlike the READSTATE group below.
     */
    public static final int RE_LOG_RREADSTATE_UNREAD = 0;

    public static final int RC_OPERATE = 2;
    public static final int RC_FILTER = 1;

    public static final int RE_LOG_RREADSTATE_READ = 1;

    public static final int PAGE_SIZE = 20;

    public static final int OPERATE_ENABLE = 1;
    public static final int OPERATE_DISABLE = 0;


    /**
     * Travel continues the day, week and month sequence of both log type groups as 4.
     */
    public static final int LOG_TYPE_TRAVEL = 4;

    public static final int RE_LOG_TYPE_TRAVEL = 4;


    /**
     * Approval states have no constant with value 4, so 3 jumps to 5.
     */
    public static final int APPROVE_ALL = 0;
    public static final int APPROVE_ING = 1;
    public static final int APPROVE_REJECT = 2;
    public static final int APPROVE_PASS = 3;
    public static final int APPROVE_CANCEL = 5;
    public static final int APPROVE_FINISH = 6;
    public static final int APPROVE_START = 7;

    //审批搜索类型
    public static final int PAGE_MY_APPLY = 1;
    public static final int PAGE_MY_APPROVE = 2;
    public static final int PAGE_MY_SEND = 3;
    /**
     * Shares the value 0 with APPROVE_ALL and APPLY_TYPE_ALL, so comparisons must stay within one
     * group.
     */
    public static final int APPROVE_BEFORE = 0;

    /**
     * Apply types run from 0 through 13 with no gaps, and 0 means all types.
     */
    public static final int APPLY_TYPE_ALL = 0;
    public static final int APPLY_TYPE_CONTENT_NORMAL = 1;
    public static final int APPLY_TYPE_CONTENT_LEAVE = 2;
    public static final int APPLY_TYPE_CONTENT_BUSINESS = 3;
    public static final int APPLY_TYPE_CONTENT_BUY = 4;
    public static final int APPLY_TYPE_CONTENT_MEETING = 5;
    public static final int APPLY_TYPE_CONTENT_APPLY = 6;
    public static final int APPLY_TYPE_FILE = 7;
    public static final int APPLY_TYPE_PROCESS = 8;
    public static final int APPLY_TYPE_COPY = 9;
    public static final int APPLY_TYPE_CONTENT_BUY_TITLE = 10;
    public static final int APPLY_TYPE_CONTENT_BUY_ALL = 11;
    public static final int APPLY_TYPE_CONTENT_APPLY_ALL = 12;
    public static final int APPLY_TYPE_TITLE = 13;

    /**
     * Read is 1 and unread is 2 here, while RE_LOG_RREADSTATE uses 0 for unread.
     */
    public static final int READSTATE_ALL = 0;
    public static final int READSTATE_READ = 1;
    public static final int READSTATE_UNREAD = 2;

}

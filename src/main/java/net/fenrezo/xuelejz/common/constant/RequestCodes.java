/*
 * Integer request codes passed when starting activities for a result and matched again when the
 * result returns, as SplashActivity does with LOGIN. Codes only need to be distinct among those
 * one activity handles, but keeping them all distinct here lets any screen reuse them without
 * clashes. Values run mostly upward from 1, yet 45, 48, 53 and 54 are unused and OPEN_CLEAR, 47,
 * is listed before OPEN_SEX, 46, so a new code should be checked against the whole list rather
 * than taken as the last value plus one. Every value stays small, well inside the range Android
 * accepts for request codes.
 */
package net.fenrezo.xuelejz.common.constant;

public class RequestCodes {
    /**
     * Used by SplashActivity when it falls back to LoginActivity.
     */
    public static final int LOGIN = 1;
    public static final int OPEN_MAIN = 2;
    public static final int OPEN_LOGIN = 3;
    public static final int OPEN_FORGOT_PASSWORD = 4;
    public static final int OPEN_NAVIGATION = 5;
    public static final int OPEN_NOTIFICATION_BOX = 6;
    public static final int OPEN_SEND_TYPE_SELECTION = 7;
    public static final int OPEN_FORGOT_MOBILE = 8;
    public static final int OPEN_MYCLASS = 9;
    public static final int OPEN_EDIT_MATERIAL = 10;
    public static final int OPEN_MYMATERIAL = 11;
    public static final int OPEN_SELECT_COURSE = 12;
    public static final int OPEN_SELECT_MATERIAL = 13;
    public static final int OPEN_ADD_CLASS = 14;
    public static final int OPEN_YUNPAN = 15;
    public static final int OPEN_CLASSANDOTHER = 16;
    public static final int OPEN_DIALOG_FORDELETE = 17;
    public static final int OPEN_IMAGE_SELECT = 18;
    public static final int OPEN_IMAGE_PREVIEW = 19;
    public static final int OPEN_TAKE_PHOTO = 20;
    public static final int OPEN_SELECT_CLASSES = 21;
    public static final int OPEN_SELECT_AUDIO = 22;
    public static final int OPEN_RECORD_AUDIO = 23;
    public static final int OPEN_VIDEO_SELECT = 24;
    public static final int OPEN_VIDEO_PREVIEW = 25;
    public static final int OPEN_UPLOAD = 26;
    public static final int OPEN_NEW_YUN = 27;
    public static final int OPEN_DELETE_YUN = 28;
    public static final int OPEN_QUICKCHECK = 29;
    public static final int OPEN_HOMEWORKDETAIL = 30;
    public static final int OPEN_COURSE_AND_CLASS = 31;
    public static final int OPEN_QUICKALLCHECK = 32;
    public static final int OPEN_ANSWER = 33;
    public static final int OPEN_FILETYPE = 34;
    public static final int OPEN_SUBMIT_HOMEWORK = 35;
    public static final int OPEN_MOBILEAPPMAGIC = 36;
    public static final int OPEN_RECORD_VIDEO = 37;
    public static final int OPEN_SUBMIT_HOMEWORK_QUESTION = 38;
    public static final int CHIRDREN = 39;
    public static final int OPEN_INFORMATIONMANAGER = 40;
    public static final int OPEN_DIALOG_FOR_DOWNLOAD = 41;
    public static final int SUBJECTFORCLASSID = 42;
    public static final int OPEN_BINDEMAIL = 43;
    public static final int OPEN_BINDMOBILE = 44;
    /**
     * Listed out of numeric order; 45 and 48 are skipped around these two.
     */
    public static final int OPEN_CLEAR = 47;
    public static final int OPEN_SEX = 46;
    public static final int OPEN_SHARE = 49;
    public static final int OPEN_IM=50;
    public static final int OPEN_ASK_SUBMIT = 51;
    /**
     * Codes 53 and 54 are unused; numbering resumes at 55.
     */
    public static final int OPEN_RECORD_AUDIO_FOR_DT = 52;           //点头:录音
    /** 任务评价标准 */
    public static final int OPEN_TASK_POINT_LIST = 55;
    public static final int OPEN_INVITE = 56;
    public static final int OPEN_INVITE_USER = 57;
    public static final int OPEN_FAMILYTIES = 58;                   //跳转到家庭详情页面
    public static final int OPEN_CANCEL_INVITE = 59;
    public static final int RELIEVE_RELATION = 60;                  //解除关联
    public static final int OPEN_QUITE_FAMILY = 61;                 //退出家庭
    /**
     * Despite its name, this code sits in the same number sequence as the request codes and must
     * not clash with them.
     */
    public static final int CROP_RESULT_CODE = 62;
    public static final int OPEN_INIT = 63;

    /**
     * Numbering continues after OPEN_INIT without a gap, so 69 is the next free value above the
     * list.
     */
    public static final int OPEN_SELECT_CLASS = 64; //选择班级
    public static final int OPEN_GROUPS = 65;       //群组

    public static final int OPEN_HOME_WORK = 66; //进入趣作业
    public static final int OPEN_LESSON_SYNC = 67; //进入同步课
    public static final int OPEN_LESSON_SYNC_LESSON = 68; //进入同步课正在上课
}

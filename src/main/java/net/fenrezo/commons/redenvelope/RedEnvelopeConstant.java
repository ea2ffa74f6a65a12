/*
 * Integer codes for envelope kinds and for the actions that earn an envelope; RedEnvelopeUtils
 * compares a type value against them to choose share text.
 */
package net.fenrezo.commons.redenvelope;

public class RedEnvelopeConstant {
    /**
     * 红包种类
     */
    public static final int RED_TYPE_NORMAL = 1;// 普通红包
    /**
     * getShareContent picks a different line for this kind unless onlySend is true.
     */
    public static final int RED_TYPE_FIRST = 2;

    /**
     * 红包来源
     */
    //上传课件
    public static final int ACTION_TYPE_COURSEWARE = 11;
    //授课
    public static final int ACTION_TYPE_TEACHING = 12;
    //发作业
    public static final int ACTION_TYPE_ASSIGN = 13;
    //收作业
    public static final int ACTION_TYPE_TAKE = 14;
    //教学通知
    public static final int ACTION_TYPE_NOTIFICATION = 15;
    //上传素材
    public static final int ACTION_TYPE_UPLOAD_MATERIAL = 16;
    //发布动态
    public static final int ACTION_TYPE_POST_DYNAMIC = 17;
    //评论动态
    public static final int ACTION_TYPE_COMMENT_DYNAMIC = 18;
    //表扬作业
    public static final int ACTION_TYPE_HOMEWORK_PRAISE = 19;
}

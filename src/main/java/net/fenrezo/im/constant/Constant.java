/*
 * Shared code values for messages: string codes for message and chat categories, string codes for
 * interactive message content kinds, and int codes for list kinds.
 */
package net.fenrezo.im.constant;

/**
 * 常量参数
 */

public class Constant {

    //标识0不清除会话 ，1清除会话
    public static final int DEL_MSG_NOCLEAR = 0;
    /**
     * Only 0 and 1 are defined for the clear-session flag.
     */
    public static final int DEL_MSG_CLEAR = 1;
    //0 接收
    public static final String PARAM_RECEIVE_MESSAGE = "0";
    //1 系统
    public static final String PARAM_SYSTEM_MESSAGE = "1";
    //2 作业
    public static final String PARAM_INTERACTIVE_MESSAGE = "2";
    //3 发布
    public static final String PARAM_SEND_MESSAGE = "3";
    //4 全部
    public static final String PARAM_ALL_MESSAGE = "4";
    //5 私聊
    public static final String PARAM_PRIVATE_CHAT = "5";
    //6 群聊
    public static final String PARAM_GROUP_CHAT = "6";
    //7 家庭成员聊天
    public static final String PARAM_PARENT_GROUP_CHAT = "7";
    //101 素质报告
    public static final String PARAM_EDUCATION_BEHAVIOR_MESSAGE = "101";
    //孩子学习报告
    public static final String PARAM_CHILD_LEARN_REPORT = "102";
    //11 签到消息
    public static final String PARAM_CHECK_ON_MESSAGE = "11";
    //10 OA消息
    public static final String PARAM_OA_MESSAGE = "10";
    //空消息
    public static final String PARAM_EMPTY_MESSAGE = "-1";

    /**
     * Content kinds of an interactive message (text, image, video, invite); they reuse the digits
     * 1 to 4, so they only make sense next to a field known to hold a content kind.
     */
    public static final String INTERACTIVE_MESSAGE_TEXT = "1";
    public static final String INTERACTIVE_MESSAGE_IMAGE = "2";
    public static final String INTERACTIVE_MESSAGE_VEDIO = "3";
    public static final String INTERACTIVE_MESSAGE_INVITE = "4";

    /**
     * List kinds as ints 0 to 2: publish, receive, manage.
     */
    public static final int LIST_TYPE_PUBLISH = 0;
    public static final int LIST_TYPE_RECEIVE = 1;
    public static final int LIST_TYPE_MANAGE = 2;
}

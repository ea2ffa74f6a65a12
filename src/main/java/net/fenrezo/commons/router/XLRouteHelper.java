package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLRouteHelper {
    public static final String SCHEMA = "xueleapp";
    public static final String PARAM_NOTIFY_ID = "notifyId";
    public static final String PARAM_CONTENT_TYPE = "notifyType";
    /**
     * Module prefixes end with '/', so MODULE_X + name gives 'module/name'. That string must equal
     * a route registered with XLRouteManager.addRoute, ignoring case.
     */
    public static final String MODULE_MAIN = "main/";
    public static final String MODULE_HOMEWORK = "homeWork/";
    public static final String MODULE_CIRCLE = "circle/";
    public static final String MODULE_FAMILY = "family/";
    public static final String MODULE_SPACE = "space/";
    public static final String MODULE_MONEY = "money/";
    public static final String MODULE_JIAOWU = "jiaowu/";

    /**
     * generateRoute compares type codes as strings, so '10' and '010' are different codes, and
     * TYPE_OPEN_RED_MONEY is not numeric at all.
     */
    public static final String TYPE_MAIN = "10";           //去主页
    public static final String TYPE_SPLASH = "11";         //去闪屏页
    public static final String TYPE_LOGIN = "12";          //去登录页
    public static final String TYPE_JIAOWU_LOGIN = "13";   //去教务系统登录界面
    public static final String TYPE_JIAOWU_MAIN = "14";    //去教务系统主页
    public static final String TYPE_USER_INIT_SUBJECT = "505";
    public static final String TYPE_HOMEWORK_DETAIL = "101";   //查看作业
    public static final String TYPE_HOMEWORK_CORRECT = "119";  //批改作业
    public static final String TYPE_HOMEWORK_COMMIT = "120";   //提交作业
    public static final String TYPE_HOMEWORK_DO_HOMEWORK = "1201";   //学生做作业
    public static final String TYPE_HOMEWORK_CORRECTED = "1011";   //学生已批改的作业详情

    public static final String TYPE_CIRCLE_DETAIL = "202";     //圈子详情
    public static final String TYPE_FAMILY_INVITE = "301";     //跳转邀请页
    public static final String TYPE_ACTIVITY_CHECK = "402";     //活动等待审核
    public static final String TYPE_ACTIVITY_DETAIL = "403";    //活动详情
    public static final String TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT = "405";    //新班级没有老师账号加入通知

    public static final String TYPE_SPACE_MAIN = "252";         //个人空间页
    public static final String TYPE_CUSER_INVITE = "251";         //联系人邀请，和家长邀请共用
    public static final String TYPE_SPACE_MANAGE = "253";       //班级空间管理页
    public static final String TYPE_OPEN_RED_MONEY = "xl_3301";  //红包通知


    //============================CircleModule============================
    public static final String ROUTE_CIRCLE_SHARE_HOMEWORK = MODULE_CIRCLE + "shareHomework";


    //============================MainModule============================
    public static final String ROUTE_MAIN_INDEX_PAGE = MODULE_MAIN + "indexPage";
    public static final String ROUTE_MAIN_LOGIN_PAGE = MODULE_MAIN + "loginPage";
    public static final String ROUTE_MAIN_SPLASH_PAGE = MODULE_MAIN + "splashPage";
    public static final String ROUTE_MAIN_USER_INIT_SUBJECT = MODULE_MAIN + "userInitSubject";

    //============================HomeWorkModule============================
    public static final String ROUTE_TEACHER_HOMEWORK_DETAIL = MODULE_HOMEWORK + "teacherHomeWorkDetail";
    public static final String ROUTE_STUDENT_HOMEWORK_DETAIL = MODULE_HOMEWORK + "studentHomeWorkDetail";
    public static final String ROUTE_STUDENT_CORRECTED_DETAIL = MODULE_HOMEWORK + "studentAnswerDetailActivity";
    public static final String ROUTE_HOMEWORK_COMMIT= MODULE_HOMEWORK+"HomeWorkCommit";
    public static final String ROUTE_STUDENT_DO_HOMEWORK= MODULE_HOMEWORK+"doHomeWorkStudentActivity";


    //============================CircleModule============================
    public static final String ROUTE_CIRCLE_DETAIL = MODULE_CIRCLE + "circleDetail";
    public static final String ROUTE_ACTIVITY_CHECK = MODULE_CIRCLE + "activityCheck";
    public static final String ROUTE_ACTIVITY_DETAIL = MODULE_CIRCLE + "activityDetail";

    //============================FamilyModule============================
    public static final String ROUTE_FAMILY_INVITE = MODULE_FAMILY + "invite";

    //============================SpaceModule============================
    public static final String ROUTE_SPACE_MAIN = MODULE_SPACE + "spaceMain";
    public static final String ROUTE_SPACE_MANAGE_MAIN = MODULE_SPACE + "manageMain";
    public static final String ROUTE_SPACE_JOIN_CLASS = MODULE_SPACE + "joinClass";

    //============================MoneyModule============================
    public static final String ROUTE_MONEY_MY_WALLET = MODULE_MONEY + "myWallet";
    public static final String ROUTE_MONEY_OPEN_RED = MODULE_MONEY + "openRedMoney";

    //============================JiaoWuModule============================
    public static final String ROUTE_JIAOWU_LOGIN_PAGE = MODULE_JIAOWU + "LoginActivity";
    public static final String ROUTE_JIAOWU_MIAN_PAGE = MODULE_JIAOWU + "MemberMainActivity";

    /**
     * @param activity 从Activity启动路由
     * @param type     跳转路由的类型
     * @param params   跳转路由的参数
     */
    public static void openRoute(Activity activity, String type, String params) {
        // An empty or unmapped type makes generateRoute return an empty string, and go() does
        // nothing for an empty URL, so such a call opens nothing and shows no toast.
        want(generateRoute(type, params)).by(activity).go();
    }

    /**
     * @param context  context上下文
     * @param type     跳转路由的类型
     * @param params   跳转路由的参数
     */
    public static void openRoute(Context context, String type, String params) {
        // With a Context carrier, go() starts the target in a new task and does not use the
        // request code.
        want(generateRoute(type, params)).by(context).go();
    }

    /**
     * @param fragment 从Fragment启动路由
     * @param type     跳转路由的类型
     * @param params   跳转路由的参数
     */
    public static void openRoute(Fragment fragment, String type, String params) {
        // The route is started with startActivityForResult and the default request code, so any
        // result comes back to this fragment.
        want(generateRoute(type, params)).by(fragment).go();
    }

    /**
     * 新建定位路由创建者
     *
     * @param path 路由的路径
     */
    public static XLRouterCreator want(String path) {
        // The path may be a full scheme URL or a bare 'module/name'. XLRouteManager.selectReceiver
        // accepts both, because it joins the authority and path segments and strips a leading
        // slash.
        return new XLRouterCreator(path);
    }

    /**
     * @param routPath 路由的路径
     * @param param   路由的参数
     */
    public static XLRouterCreator want(String routPath, Map<String, String> param) {
        // Keys and values are written as given. For example, ('money/myWallet', {a=1}) gives
        // 'money/myWallet?a=1', and an empty map leaves a bare trailing '?'.
        String url = String.format("%s?%s", routPath, generateParams(param));
        return new XLRouterCreator(url);
    }

    /**
     * @param type   路由的类型
     * @param params 路由的参数
     * @return 完整的路由
     */
    public static String generateRoute(String type, String params) {
        // TextUtils.isEmpty also returns true for null, so the String switch below is never
        // reached with a null type.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String routPath;
        switch (type) {
            // Several codes share one page: 119 and 120 both open the homework commit page, and
            // further down 301 and 251 both open the family invite page.
            case TYPE_HOMEWORK_CORRECT:
            case TYPE_HOMEWORK_COMMIT:
                //作业
                routPath = ROUTE_HOMEWORK_COMMIT;
                break;
            case TYPE_CIRCLE_DETAIL:
                //圈子
                routPath = ROUTE_CIRCLE_DETAIL;
                break;
            case TYPE_FAMILY_INVITE:
            case TYPE_CUSER_INVITE:
                //家长端接受邀请
                routPath = ROUTE_FAMILY_INVITE;
                break;
            case TYPE_HOMEWORK_DETAIL:
                //作业
                if (LoginManager.getInstance().isTeacher()){
                    routPath = ROUTE_TEACHER_HOMEWORK_DETAIL;
                }else {
                    routPath = ROUTE_STUDENT_HOMEWORK_DETAIL;
                }
                break;
            case TYPE_HOMEWORK_CORRECTED:
                //同一个页面
                routPath = ROUTE_STUDENT_CORRECTED_DETAIL;
                break;
            case TYPE_ACTIVITY_CHECK:
                //活动审核
                routPath = ROUTE_ACTIVITY_CHECK;
                break;
            case TYPE_ACTIVITY_DETAIL:
                //活动详情
                routPath = ROUTE_ACTIVITY_DETAIL;
                break;
            case TYPE_SPACE_MAIN:
                //个人空间
                routPath = ROUTE_SPACE_MAIN;
                break;
            case TYPE_SPACE_MANAGE:
                //班级空间管理
                routPath = ROUTE_SPACE_MANAGE_MAIN;
                break;
            case TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT:
                routPath = ROUTE_SPACE_JOIN_CLASS;
                break;
            case TYPE_MAIN:
                //主页
                routPath = ROUTE_MAIN_INDEX_PAGE;
                break;
            case TYPE_SPLASH:
                //闪屏页
                routPath = ROUTE_MAIN_SPLASH_PAGE;
                break;
            case TYPE_LOGIN:
                //登录页面
                routPath = ROUTE_MAIN_LOGIN_PAGE;
                break;
            case TYPE_JIAOWU_LOGIN:
                //教务系统登录
                routPath = ROUTE_JIAOWU_LOGIN_PAGE;
                break;
            case TYPE_JIAOWU_MAIN:
                //教务系统主页
                routPath = ROUTE_JIAOWU_MIAN_PAGE;
                break;
            case TYPE_OPEN_RED_MONEY:
                //拆红包
                routPath = ROUTE_MONEY_OPEN_RED;
                break;
            case TYPE_HOMEWORK_DO_HOMEWORK:
                //学生做作业
                routPath = ROUTE_STUDENT_DO_HOMEWORK;
                break;
            case TYPE_USER_INIT_SUBJECT:
                //选择科目
                routPath = ROUTE_MAIN_USER_INIT_SUBJECT;
                break;
            default:
                // An unmapped type returns an empty string instead of a route, which makes the
                // openRoute calls a silent no-op.
                return "";
        }
        return String.format("%s://%s?%s", SCHEMA, routPath, params);
    }

    /**
     * The two keys are written into the caller's map, so a non-empty map is changed in place and
     * any existing notifyId or notifyType values are overwritten. When CommonUtil reports the map
     * empty, a new two-entry map is used instead.
     */
    public static String generateParams(String notifyId, String type, Map<String, String> map) {
        if (CommonUtil.isEmpty(map)) {
            map = new HashMap<>(2);
        }
        map.put(PARAM_NOTIFY_ID, notifyId);
        map.put(PARAM_CONTENT_TYPE, type);
        return generateParams(map);
    }

    public static String generateParams(Map<String, String> map) {
        if (CommonUtil.isEmpty(map)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            // Each entry is written as '&key=value' in the map's iteration order, which a HashMap
            // does not fix.
            sb.append(String.format("&%s=%s", key, map.get(key)));
        }
        String tmpUrl = sb.toString();
        // The leading '&' of the first entry is dropped. For example, {notifyId=7, notifyType=101}
        // builds '&notifyId=7&notifyType=101' and returns 'notifyId=7&notifyType=101'.
        return tmpUrl.substring(1);
    }

    /**
     * Reads back the Map that XLRouteManager.generateIntent stores under QUERY_PARAMS, holding the
     * decoded query values of the route URL. Returns null when the extra is absent or is not a
     * Map.
     */
    public static Map<String, String> getParam(Intent intent) {
        Serializable serializable = intent.getSerializableExtra(XLRouteManager.QUERY_PARAMS);
        if (serializable != null && serializable instanceof Map) {
            return (Map<String, String>) serializable;
        }

        return null;
    }

}

/*
 * Static helpers for the parent app's session steps. They route the user after login by register
 * type and user status, log out by tearing down push, IM, contact and database state, and re-point
 * the contact store when the current child changes. Push taps flow from the extra-jump handler set
 * in initRoute into processEducationPush or processLearnReportPush. Both of those go through
 * alignParentChild, so the pushed student becomes the current child before the target screen
 * opens. No instance state is kept; every step works through shared managers such as LoginManager.
 */
package net.fenrezo.xuelejz.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelejz.common.activity.ParentRegisterActivity;
import net.fenrezo.xuelejz.common.activity.SimplePassWordActivity;
import net.fenrezo.xuelejz.common.fragment.IndexHomePageFragment;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;

public class BusinessHelper {

    /**
     * 登陆完成应该处理的东西
     */
    public static void processLoginResult(XLBaseActivity activity, String number, M_User user, int loginType, boolean isAutoLogin, int defaultRegisterType, String passWord) {
        // Register types 1 and 2 both open registration and return before the user is looked at,
        // so a null user with these values shows no error toast. Any other value falls through to
        // the normal login path.
        if (defaultRegisterType == 2) {
            ParentRegisterActivity.startByRegister(activity);
            return;
        } else if (defaultRegisterType == 1) {
            ParentRegisterActivity.startByRegister(activity);
            return;
        }
        //普通登陆
        if (user == null) {
            // A null user on the normal path only shows a toast, and the current screen stays
            // open.
            ToastUtil.shortShow(activity, "账号密码错误");
            return;
        }

        // A parent account whose isBindChild is zero is sent to add a child, before the password
        // is saved and before push registration.
        if (LoginManager.isParent(user.getDutyId())
                && CommonUtil.isZero(user.getIsBindChild())) {
            ParentRegisterActivity.startByNoChild(activity, user.getUserid());
            return;
        }

        //如果是密码登陆， 才需要保存用户名 密码
        if (!isAutoLogin) {
            // Only password logins reset the swipe-gesture flag and store the password; auto login
            // leaves the stored password as it was.
            SettingUtil.setIsReadSwipeGesture(false);
            LoginManager.getInstance().updatePassword(passWord);
        }

        // Every login that reaches this point registers its push ID, whatever the status below
        // turns out to be.
        XLJPushHelper.regJPushId();

        int status = ConvertUtil.toInt(user.getStatus());
        switch (status) {
            // With status 1, auto login or loginType 1 opens MainActivity on tab 2 and finishes
            // the current activity. Any other password login (for example isAutoLogin false,
            // loginType 0) opens the simple-password page and keeps the current activity.
            case 1:
                if (isAutoLogin) {
                    MainActivity.show(activity, 2);
                    activity.finish();
                } else {
                    if (loginType == 1) {
                        MainActivity.show(activity, 2);
                        activity.finish();
                    } else {
                        SimplePassWordActivity.start(activity);
                    }
                }
                break;
            // Status 2 goes back to registration, like register types 1 and 2.
            case 2:
                ParentRegisterActivity.startByRegister(activity);
                break;
            // Status 5 always opens the simple-password page, even on auto login.
            case 5:
                SimplePassWordActivity.start(activity);
                break;
            // An unknown status only shows a toast when already on LoginActivity. Anywhere else it
            // closes every activity and opens the login screen.
            default:
                //出错了,不支持的用户状态、
                if (activity instanceof LoginActivity) {
                    ToastUtil.toastBottom(activity, "不支持的用户状态，请升级app版本");
                } else {
                    ActivityCollector.finishAll();
                    LoginActivity.show(activity, 1);
                }
                break;
        }
    }

    /**
     * 修改 联系人库-切换孩子
     */
    public static void onUpdateContactOnChildChange(M_Child child) {
        // A null child is ignored; otherwise the work is done by the studentId overload.
        if (child == null) {
            return;
        }
        onUpdateContactOnChildChange(child.getStudentId());
    }

    public static void onUpdateContactOnChildChange(String studentId) {
        // An empty id, or a logged-in user who is not a parent, leaves the contact store
        // untouched.
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        // The contact database is cleared before init opens it for the new student, and only then
        // is ContactManger told. This keeps contacts of the previous child from mixing in.
        ContactDataBaseManager.getInstance().clear();
        ContactDataBaseManager.getInstance().init(XLApp.get().getApplicationContext(), studentId);
        ContactManger.getInstance().onUpdateContactOnChildChange(studentId);
    }


    /**
     * 这里 设置 版本更新的 该有的 东西  versionName
     */
    public static void updateVersion(XLBaseActivity activity, boolean isAutoCheckFromHome) {
        // The literal passed here is the same one JzJPushReceiver.doHotfix compares against.
        XLAppUpdateHelper.updateVersion(activity, "3.3.5", isAutoCheckFromHome);
    }


    public static void initThirdConfig() {
        ThirdConfigManager.setWXConfig("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        ThirdConfigManager.setQQConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ThirdConfigManager.setWeiboConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        // The notification icon is the app icon when XLNotifyHelper.supportColorfulPushIcon() is
        // true, and the jpush_notification_icon drawable otherwise.
        ThirdConfigManager.setAppIconRes(R.mipmap.app_icon, XLNotifyHelper.supportColorfulPushIcon() ? R.mipmap.app_icon : R.drawable.jpush_notification_icon);
    }

    public static void initRongYun() {
        // Returns when already connected, so repeated calls do not reconnect. Otherwise the
        // extension module and current user info are set before connectIM runs.
        if (XLRongYunHelper.isConnect()) {
            return;
        }
        XLRongYunHelper.setExtensionModule();
        XLRongYunHelper.setCurrentUserInfo();
        XLRongYunHelper.connectIM(XLApp.get().getApplicationContext());
    }

    public static void initDomainUrl(final XLBaseActivity activity) {
        // Asks for the "H5Game" domain and stores it as the game URL.
        ExtensionApi.ready.getDomainUrl("H5Game").requestV2(activity, new ReqCallBackV2<RE_DomainUrl>() {
            @Override
            public void onReqSuccess(RE_DomainUrl response) {
                // An empty URL is not stored, so the previously saved game URL stays in place.
                if (!TextUtils.isEmpty(response.getUrl())) {
                    SettingUtil.setGameUrl(response.getUrl());
                }
            }

            // Failures are ignored, which also keeps the previously saved URL.
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Clears the session without any navigation; the Activity overloads add the move to the login
     * screen. Push is unregistered before LoginManager.logout, which is passed the registration ID
     * read at that point. After that come the IM logout and the clearing of contacts, database,
     * global variables, the VIP flag and the limit timer.
     */
    public static void logOut() {
        //清除当前用户的jpushid
        XLJPushHelper.unregister();
        LoginManager.getInstance().logout(XLJPushHelper.getRegistrationID());
        //退出融云
        XLRongYunHelper.logout();

        ContactManger.getInstance().clear();
        ContactDataBaseManager.getInstance().clear();
        XLDataBaseManager.getInstance().close();
        XLGlobalManager.getInstance().clearVariable();
        EducationVipHelper.saveReIsEiVIP(null);
        UserLimitManager.getInstance().resetLimitTime();
    }

    /**
     * @param activity 退出 时 执行的 Activity
     */
    public static void logOut(Activity activity) {
        // The single-argument form always finishes every activity.
        logOut(activity, true);
    }


    public static void logOut(Activity activity, boolean needFinishAll) {
        logOut();
        // The login screen is started before finishAll runs. Passing needFinishAll as false leaves
        // the existing activities in place behind it.
        LoginActivity.show(activity, 1);
        if (needFinishAll) {
            ActivityCollector.finishAll();
        }
    }

    public static void alignParentChild(Context context, String studentId, IAction iAction) {
        // Makes the pushed student the current child, then runs iAction, which always receives
        // nulls. A missing studentId or an empty child list falls back to the default push jump,
        // and iAction is not run.
        if (TextUtils.isEmpty(studentId) || CommonUtil.isEmpty(LoginManager.getInstance().getChildList())) {
            PushRouteJumper.jumpDefault(context);
            return;
        }
        // When the student is already the current child, the growth data is refreshed and iAction
        // runs straight away, without switching.
        if (LoginManager.getInstance().getCurChild() != null && TextUtils.equals(LoginManager.getInstance().getChildrenStudentId(), studentId)) {
            //孩子已经一致，不用转换
            EventBusManager.post(new GrownRefreshEvent());
            if (iAction != null) {
                iAction.doCommand(null, null);
            }
            return;
        }

        //验证孩子是否存在
        final M_Child child = LoginManager.getInstance().getChildById(studentId);
        // A studentId not found among the parent's children falls back to the default jump.
        if (child == null) {
            PushRouteJumper.jumpDefault(context);
            return;
        }

        //把推送过来的信息的孩子作为当前的 孩子
        LoginManager.getInstance().changeChild(null, studentId, new LoginManager.OnChangeChildCallBack() {
            @Override
            public void onChangeChild(boolean success) {
                if (success) {
                    // The current child is set first so that the contact update and
                    // ChangeChildEvent listeners see the new child.
                    LoginManager.getInstance().setCurChild(child);
                    BusinessHelper.onUpdateContactOnChildChange(studentId);
                    new ChangeChildEvent(true).post();
                    if (iAction != null) {
                        iAction.doCommand(null, null);
                    }
                } else {
                    PushRouteJumper.jumpDefault(context);
                }
            }
        });

    }

    public static void processMainJump(MainActivity activity, Map<String, String> params) {
        // A missing or empty "tab" value leaves the current tab as it is, and unknown values are
        // also ignored. myInfo and learnEvaluate are matched ignoring case; the other values go
        // through CommonUtil.equals.
        String tab = params.get("tab");
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        if (CommonUtil.equalsIgnoreCase(tab, "myInfo")) {
            //个人中心
            activity.changeTabById("我的");
        } else if (CommonUtil.equalsIgnoreCase(tab, "learnEvaluate")) {
            //学习报告
            activity.changeTabById("学习大数据");
        } else if (CommonUtil.equals(tab, "mySpaceNewPost")) {
            //我的空间
            activity.changeTabById("空间");
            // The fragment is looked up by the same label after switching, and it is only slid
            // when it is a MainCircleFragment.
            XLBaseFragment fragment = activity.getFragment("空间");
            if (fragment instanceof MainCircleFragment) {
                ((MainCircleFragment) fragment).slideToMySpaceNewPost();
            }
        } else if (CommonUtil.equals(tab, "spaceRenRen")) {
            //人人秀空间
            activity.changeTabById("空间");
            XLBaseFragment fragment = activity.getFragment("空间");
            if (fragment instanceof MainCircleFragment) {
                ((MainCircleFragment) fragment).slideToSpaceRenRen();
            }
        } else if (CommonUtil.equals(tab, "homeTrace")) {
            //班级主页
            activity.changeTabById("首页");
            // homeTrace switches to the home tab and then slides its inner pager to index 1.
            XLBaseFragment f = activity.getFragment("首页");
            if (f instanceof IndexHomePageFragment) {
                ((IndexHomePageFragment) f).slideToTab(1);
            }
        } else if (CommonUtil.equals(tab, "homeControl")) {
            //校级主页
            activity.changeTabById("首页");
        } else if (CommonUtil.equals(tab, "studyGrowth")) {
            //学习成长
            activity.changeTabById("学习大数据");
        } else if (CommonUtil.equals(tab, "circle")) {
            //我的圈子
            activity.changeTabById("空间");
        } else if (CommonUtil.equals(tab, "mySpaceGuidance")) {
            // mySpaceGuidance follows the same switch-then-slide pattern as the other space
            // entries.
            activity.changeTabById("空间");
            XLBaseFragment fragment = activity.getFragment("空间");
            if (fragment instanceof MainCircleFragment) {
                ((MainCircleFragment) fragment).slideToMySpaceGuidance();
            }
        }

    }


    public static void processEducationPush(final Context context, final String messageId, final String studentId, final String functionType) {

        // ClassBehaviorActivity opens only once the pushed student is the current child; otherwise
        // alignParentChild makes the default jump.
        alignParentChild(context, studentId, new IAction() {
            @Override
            public void doCommand(String action, Object param) {
                ClassBehaviorActivity.start(context, messageId, studentId, functionType);
            }
        });
    }

    public static void processLearnReportPush(final Context context, final String studentId
            , final String type, final String startDate) {

        alignParentChild(context, studentId, new IAction() {
            @Override
            public void doCommand(String action, Object param) {
                // startDate is parsed with the pattern yyyy-MM-dd and type is converted to int.
                // Together they build the learn report URL, opened in a web view with
                // pull-to-refresh and the title turned off.
                Date date = DateTimeUtil.stringToDate(startDate, "yyyy-MM-dd");
                CommonWebViewActivity.from(context)
                        .url(ConfigManager.generateLearnReport(ConvertUtil.toInt(type), date.getTime()))
                        .enablePullRefresh(false).hideTitle(true).go();
            }
        });
    }

    public static void initRoute() {
        // Existing routes are cleared before the "app.parent" module and the local function module
        // list are registered, so calling this again does not stack duplicate routes.
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule("app.parent");
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);

        XLPushRouteProvider.get().setNotifyExtraJump(new XLPushRouteProvider.INotifyExtraJump() {
            @Override
            public void jumpDetail(Context context, PushEntity pushEntity) {
                //appType 101 教育局推送 ；类型 102成长报告推送
                //extra 格式: startDate[xlsplit]type
                if ("101".equals(pushEntity.messageType)) {
                    // Type 101 hands messageId, kidId and functionType to the education push flow.
                    BusinessHelper.processEducationPush(context, pushEntity.messageId, pushEntity.kidId, pushEntity.functionType);

                } else if ("102".equals(pushEntity.messageType)) {
                    if (!TextUtils.isEmpty(pushEntity.extra)) {
                        final String extra = pushEntity.extra;
                        // The pattern "\[xlsplit]" matches the literal token [xlsplit]. For
                        // example, extra "S[xlsplit]7" splits into {"S", "7"}, giving startDate
                        // "S" and type "7"; any pieces after the second are ignored.
                        String[] split = extra.split("\\" + "[xlsplit]");
                        if (!CommonUtil.isEmpty(split) && split.length >= 2) {
                            String startDate = split[0];
                            String type = split[1];
                            BusinessHelper.processLearnReportPush(context, pushEntity.kidId, type, startDate);

                            // The return skips the default jump. An empty extra, or one with fewer
                            // than two pieces, reaches the default jump below, and message types
                            // other than 101 and 102 do nothing.
                            return;
                        }
                    }
                    PushRouteJumper.jumpDefault(context);
                }
            }
        });

    }

}

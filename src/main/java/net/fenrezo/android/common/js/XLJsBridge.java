/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods: closing or
 * titling the hosting page, opening share screens, routing to native screens and opening further
 * web pages. Every call reaches the host through the IJsBridge given to the constructor, which
 * also yields the WebView and, from it, the Activity that all navigation starts from. Share calls
 * first check the host's share limit and show a toast instead when it applies. Most navigation
 * calls check the logged-in user's role and return silently when it does not match. View changes
 * are posted to the UI thread, because bridge methods are invoked off it.
 */
package net.fenrezo.android.common.js;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.JS_UserInfo;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.share.XLShareConstant;
import net.fenrezo.android.common.share.text.XLTextCopyShareActivity;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.android.common.webview.WebViewActivityCreator;
import net.fenrezo.android.core.common.JsonUtil;

public class XLJsBridge {

    private WebView mWebView;
    /**
     * Resolved once in the constructor; every route, share screen and UI-thread post uses it, so
     * the bridge is tied to the page that created it.
     */
    private Activity mActivity;
    private IJsBridge mIJsBridge;
    /**
     * Toast text that each share method shows when the host reports that sharing is limited.
     */
    public static final String LIMIT_SHARE_TIP = "分享功能暂不可用";

    /**
     * Request code attached to every route launched through startRoute, so results from all of
     * those screens come back to mActivity under this one code.
     */
    private static final int REQUEST_CODE = 1650;

    public XLJsBridge(IJsBridge IJsBridge) {
        this.mIJsBridge = IJsBridge;
        // The web view must be fetched first, because the activity is resolved from it on the next
        // line.
        mWebView = mIJsBridge.getWebView();
        mActivity = UIUtils.getActivity(mWebView);
    }

    @JavascriptInterface
    public void closePage() {
        // Finishing is posted to the UI thread because JavaScript interface methods are called on
        // a WebView background thread, not the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void closeWhenBack() {
        // Only sets a flag on the host and returns; nothing visible happens until the host acts on
        // it.
        mIJsBridge.setCloseWhenBack(true);
    }

    @JavascriptInterface
    public void refreshWhenBack() {
        mIJsBridge.setRefreshWhenBack(true);
    }

    @JavascriptInterface
    public void hideTitle() {
        // The hide flag is recorded before the visibility check, so it is set even when the bar is
        // already not visible and the early return skips the view changes.
        mIJsBridge.setHideActionBar(true);
        if (mIJsBridge.getActionBarLayout().getVisibility() != View.VISIBLE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The extra title-bar view and the action bar are hidden together in one UI-thread
                // pass.
                mIJsBridge.getTitleBarOtherView().setVisibility(View.GONE);
                mIJsBridge.getActionBarLayout().setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void shareOut(String shareUrl, String title, String content, String iconUrl, String shareType) {
        // Guard shared by every share method: when the host limits sharing, a toast replaces the
        // share screen and nothing else happens.
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        XLShareActivity.want(mActivity).shareType(XLShareConstant.SHARE_TYPE_OUT)
                .url(shareUrl).title(title).content(content).imageUrl(iconUrl)
                .go();
    }

    @JavascriptInterface
    public void shareOutWithText(String shareUrl, String title, String content, String iconUrl, String linkDesc, String successTipTitle, String successTipMessage, String copyContent) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // copyContent fills both of the first two text arguments, and the trailing null and 1 are
        // the same for every call.
        XLTextCopyShareActivity.start(mActivity, copyContent, copyContent, shareUrl, linkDesc, title, content, iconUrl, null, 1);
    }

    @JavascriptInterface
    public void shareOutWithCircle(String shareUrl, String title, String content, String iconUrl, String pid, String sourceLoad, String spacePostShareType) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        XLShareActivity.want(mActivity)
                .url(shareUrl).title(title).content(content).imageUrl(iconUrl)
                .sourceLoad(sourceLoad)
                .spacePostShareType(spacePostShareType)
                .go();
    }

    @JavascriptInterface
    public void share(String shareUl, String title, String content, String iconUrl, String[] classArray) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // Without page arguments there is no source or pid to attach, so the share is dropped
        // silently after the limit check.
        if (mIJsBridge.getArgs() == null) {
            return;
        }

        String source = mIJsBridge.getArgs().get("source");
        String pid = mIJsBridge.getArgs().get("pid");
        // When CommonUtil.isEmpty reports the array empty, classIds gets null instead of an empty
        // list; otherwise the array is copied into a mutable ArrayList, so ["a","b"] gives a
        // two-element list.
        ArrayList<String> classList = CommonUtil.isEmpty(classArray) ? null : new ArrayList<>(Arrays.asList(classArray));

        // Unlike the other share methods, this one requests a result with code 101 and always
        // sends space post share type "2", together with the source and pid read from the host
        // arguments.
        XLShareActivity.want(mActivity)
                .requestCode(101)
                .shareType(XLShareConstant.SHARE_TYPE_HOMEWORK)
                .title(title)
                .content(content)
                .url(shareUl)
                .imageUrl(iconUrl)
                .sourceLoad(source)
                .spacePostShareType("2")
                .pid(pid)
                .classIds(classList)
                .go();

    }

    @JavascriptInterface
    public void headLinesShare(String shareUrl, String title, String content, String iconUrl, String sourceLoad) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        XLShareActivity.want(mActivity)
                .title(title).content(content).url(shareUrl).imageUrl(iconUrl)
                .sourceLoad(sourceLoad)
                .spacePostShareType("2")
                .go();
    }

    @JavascriptInterface
    public void shareInWithCircle(String shareUrl, String title, String content, String iconUrl, String linkDesc, String sourceLoad) {
        if (mIJsBridge.isLimitShare()) {
            userLimitTip(LIMIT_SHARE_TIP);
            return;
        }
        // The link description travels as the user text, and the share type is fixed to the in-app
        // type.
        XLShareActivity.want(mActivity)
                .title(title).content(content).url(shareUrl).imageUrl(iconUrl)
                .setUserText(linkDesc)
                .sourceLoad(sourceLoad)
                .shareType(XLShareConstant.SHARE_TYPE_IN)
                .go();
    }

    private void userLimitTip(String message) {
        ToastUtil.xToast(message);
    }

    /**
     * Every native route in this class goes through here, so all of them start from mActivity with
     * REQUEST_CODE.
     */
    private void startRoute(XLRouterCreator routeCreator) {
        routeCreator.requestCode(REQUEST_CODE).go(mActivity);
    }

    @JavascriptInterface
    public void isLeftBtnClose(boolean isLeftBtnClose) {
        mIJsBridge.setLeftBtnClose(isLeftBtnClose);
    }

    @JavascriptInterface
    public String getLoginToken() {
        // Returns the current login token straight to the page's JavaScript as the call's return
        // value.
        return LoginManager.getInstance().getToken();
    }

    @JavascriptInterface
    public void getPageHeight(int pageHeight) {
    }

    @JavascriptInterface
    public void activityDetail(String notifyId, String schoolId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("notifyId", notifyId);
        params.put("schoolId", schoolId);
        startRoute(XLRouteHelper.want("circle/activityDetail", params));
    }

    @JavascriptInterface
    public void circleInfoDetail(String notifyId, String schoolId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("notifyId", notifyId);
        params.put("schoolId", schoolId);
        startRoute(XLRouteHelper.want("circle/circleDetail", params));
    }

    @JavascriptInterface
    public void jumpHomeworkPublish() {
        // Only teachers may open the publish screen; other roles get no feedback.
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        startRoute(XLRouteHelper.want("homeWork/teacherHomeWorkPublish"));

    }

    @JavascriptInterface
    public void jumpEducationTeacherPlan() {
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        startRoute(XLRouteHelper.want("main/handWritePlan"));

    }

    @JavascriptInterface
    public void jumpSpacePublish() {
        // When UserLimitManager reports the limit under this code, a toast says the school has
        // closed sharing posts and no screen opens.
        if (UserLimitManager.getInstance().isUserLimit("402032")) {
            ToastUtil.xToast("学校已关闭分享动态");
            return;
        }
        startRoute(XLRouteHelper.want("space/publishCircle"));

    }

    @JavascriptInterface
    public void jumpSpaceUserDetail(String userId) {
        // Education managers and school managers are turned away before the user id is routed to
        // the detail screen.
        if (LoginManager.getInstance().isEducationManager()) {
            return;
        }
        if (LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_SPACE_USER_ID", userId);
        startRoute(XLRouteHelper.want("space/userDetail", params));

    }

    @JavascriptInterface
    public void jumpNotifyStudentAndParent() {
        // Returns only when the user is not a teacher and is education staff; every other
        // combination, including a teacher who is also education staff, opens the notify screen
        // with type 1.
        if (!LoginManager.getInstance().isTeacher()
                && LoginManager.getInstance().isEducationStaff()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "1");
        startRoute(XLRouteHelper.want("im/sendNotify", params));
    }

    @JavascriptInterface
    public void jumpNotifySendToColleague() {
        if (!LoginManager.getInstance().isTeacher()
                && LoginManager.getInstance().isEducationStaff()) {
            return;
        }
        // Uses the same guard as jumpNotifyStudentAndParent; the two routes differ only in
        // PARAM_TYPE, 1 there versus 4 here.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "4");
        startRoute(XLRouteHelper.want("im/sendNotify", params));
    }

    @JavascriptInterface
    public void jumpNotifySendToSchool() {
        // Unlike the two notify calls above, only education managers pass this guard.
        if (!LoginManager.getInstance().isEducationManager()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "5");
        startRoute(XLRouteHelper.want("im/sendNotify", params));
    }

    @JavascriptInterface
    public void jumpNotifyGroupChat() {
        // Managers of either kind are kept out of the contact list; everyone else reaches it with
        // CONTACT_TYPE 325.
        if (LoginManager.getInstance().isEducationManager()
                || LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("CONTACT_TYPE", "325");
        startRoute(XLRouteHelper.want("im/contactList", params));
    }

    @JavascriptInterface
    public void jumpNotifyAllChat() {
        // Same exclusion as jumpNotifyGroupChat; only the CONTACT_TYPE changes, to 322.
        if (LoginManager.getInstance().isEducationManager()
                || LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("CONTACT_TYPE", "322");
        startRoute(XLRouteHelper.want("im/contactList", params));
    }

    @JavascriptInterface
    public void jumpParentPublishHomework() {
        // Each of the three parent jumps returns silently for any role other than parent.
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("smartCoach/parentPractice"));

    }

    @JavascriptInterface
    public void jumpParentPublishHealth() {
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("growUp/healthRecord"));

    }

    @JavascriptInterface
    public void jumpParentPublishDynamic() {
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        startRoute(XLRouteHelper.want("growUp/dynamicPublish"));

    }


    @JavascriptInterface
    public void openNewPage(String url, boolean closePage) {
        // An empty color means no title background color, which the chain below resolves to
        // NONE_COLOR.
        openNewPageWithColor(url, closePage, "");
    }

    @JavascriptInterface
    public void openNewPageWithColor(String url, boolean closePage, String color) {
        openNewPageWithColorAndClose(url, closePage, color, false);
    }

    @JavascriptInterface
    public void openNewPageWithColorAndClose(String url, boolean closePage, String color, boolean isShowCloseBtn) {
        // Starts as NONE_COLOR and is replaced only when color parses: "#FF0000" yields an opaque
        // red int, while a string like "#12" makes parseColor throw IllegalArgumentException and
        // falls back to NONE_COLOR.
        int titleBackgroundColor = WebViewActivityCreator.NONE_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                titleBackgroundColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                titleBackgroundColor = WebViewActivityCreator.NONE_COLOR;
            }
        }
        // Opens a new web page with caching switched on; closePage is handed to the new page's
        // leftBtnClosePage setting, and this page stays open.
        CommonWebViewActivity.from(mActivity)
                .url(url)
                .switchCache(true)
                .titleBackgroundColor(titleBackgroundColor)   //可不设置
                .isShowCloseBtn(isShowCloseBtn)
                .leftBtnClosePage(closePage)
                .go();
    }

    @JavascriptInterface
    public void getWebTittle(String title) {
        // A non-empty title replaces the top of the host's title stack, so the stack must already
        // hold at least one entry; pop on an empty Stack throws EmptyStackException.
        if (!TextUtils.isEmpty(title)) {
            mIJsBridge.setTitle(title);
            mIJsBridge.getTitleStack().pop();
            mIJsBridge.getTitleStack().push(title);
        }
        // Runs even for an empty title, so the host redisplays whatever getWebViewTitle returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIJsBridge.showTitle(mIJsBridge.getWebViewTitle());
            }
        });
    }

    @JavascriptInterface
    public void jumpHomeWorkTab() {
        // Passes main page change id 0 to jumpMainPage.
        jumpMainPage(0);
    }

    /**
     * Finishes this page and, if the activity beneath it is also a CommonWebViewActivity, that one
     * too, then posts a MainJumpEvent carrying mainPageChangeId on the RxBus. Removing mActivity
     * from ActivityCollector before asking for the top activity is what makes getTopActivity
     * return the page underneath rather than this one.
     */
    @Deprecated
    private void jumpMainPage(final int mainPageChangeId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.removeActivity(mActivity);
                mActivity.finish();

                Activity activity = ActivityCollector.getTopActivity();
                if (activity != null && activity instanceof CommonWebViewActivity) {
                    activity.finish();
                }
                MainJumpEvent event = new MainJumpEvent(mainPageChangeId);
                RxBusManager.getInstance().post(event);
            }
        });
    }

    @JavascriptInterface
    public void jumpFamilyTiles() {
        // Students only; other roles return without feedback.
        if (!LoginManager.getInstance().isStudent()) {
            return;
        }
        startRoute(XLRouteHelper.want("myInfo/family"));

    }

    @JavascriptInterface
    public void jumpChallenge() {
        // Students go to the student ranking route; every other user gets the teacher ranking
        // route.
        startRoute(XLRouteHelper.want(LoginManager.getInstance().isStudent() ?
                "challenge/studentRank" : "challenge/teacherRank"));
    }

    @JavascriptInterface
    public void jumpCircle() {
        // When sharing is limited the jump is dropped silently, with no toast, unlike the share
        // methods.
        if (mIJsBridge.isLimitShare()) {
            return;
        }
        // Passes main page change id 3 to jumpMainPage.
        jumpMainPage(3);
    }

    @JavascriptInterface
    public boolean openNative(String nativeName, String userJson) {
        // Returns false for an empty or unrecognised name, and true for every recognised name,
        // even when the role check inside skips the navigation.
        if (TextUtils.isEmpty(nativeName)) {
            return false;
        }
        switch (nativeName) {
            case "UserVipCenter":
                if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                    VipHelper.jumpToVipCenter(mActivity);
                }
                break;
            case "MainPageSpaceRecent":
                if (!mIJsBridge.isLimitShare()) {
                    startRoute(XLRouteHelper.want("main/indexPage?tab=mySpaceNewPost"));
                }
                break;
            case "SmartCoachPractice":
                if (LoginManager.getInstance().isParent()) {
                    startRoute(XLRouteHelper.want("smartCoach/parentPractice"));
                } else if (LoginManager.getInstance().isStudent()) {
                    startRoute(XLRouteHelper.want("smartCoach/endLessLand/firstPage"));
                }
                break;
            case "SmartCoachActivity":
                if (LoginManager.getInstance().isTeacher()) {
                    startRoute(XLRouteHelper.want("learnRecord/smartCompet"));
                }
                break;
            case "growUpList":
                // An empty userJson, or JSON that JsonUtil turns into null, ends in a toast and
                // still returns true, since the name was recognised.
                JS_UserInfo userInfo = null;
                if (!TextUtils.isEmpty(userJson)) {
                    userInfo = JsonUtil.jsonToObject(userJson, JS_UserInfo.class);
                }
                if (userInfo == null) {
                    ToastUtil.xToast("打开页面失败，无效信息");
                    return true;
                }
                HashMap<String, String> params = new HashMap<>(3);
                // Fields of the parsed user go into the route parameters unchanged, null values
                // included.
                params.put("PARAM_STUDENT_ID", userInfo.userId);
                params.put("PARAM_STUDENT_NAME", userInfo.userName);
                params.put("PARAM_STUDENT_ICON", userInfo.userIconUrl);
                startRoute(XLRouteHelper.want("growUp/growUpList", params));
                break;
            default:
                return false;
        }
        return true;
    }

    @JavascriptInterface
    public void startActivityChallenge(String packageId, String type) {
        // packageId is sent under the subjectId key, and PARAM_CHALLENGE_IS_ACTIVITY is always "1"
        // for challenges started from this bridge.
        startRoute(XLRouteHelper
                .want("challenge/startChallenge")
                .param("subjectId", packageId)
                .param("PARAM_CHALLENGE_AQ_TYPE", type)
                .param("PARAM_CHALLENGE_IS_ACTIVITY", "1"));
    }

    @JavascriptInterface
    public void setPullRefreshEnable(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null container means the request is ignored; otherwise setEnabled on the
                // SwipeRefreshLayout turns the pull-to-refresh gesture on or off.
                if (mIJsBridge.getWebViewContainer() != null) {
                    mIJsBridge.getWebViewContainer().setEnabled(enable);
                }
            }
        });
    }

    /**
     * Every view change in this class is posted through here onto mActivity's UI thread;
     * Activity.runOnUiThread runs the Runnable at once if the caller is already on that thread.
     */
    private void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

}

/*
 * Hosts the main screen: a bottom tab bar whose pages are fragments held by TabFragmentHelper,
 * plus a shared action bar, a child tab strip, a floating action button and a centre add button. A
 * tab click goes through TabFragmentCallbackImpl into changePage, which records mCurrentPageId.
 * setActionBarLayout then rebuilds the action bar for that id; it is called from the fragment
 * lifecycle callback or by fragments. EventBus subscribers and RxBus observables switch tabs,
 * refresh red points or force a logout. initParams must run before initViews, which uses
 * mTabFragmentHelper without a null check, and the current tab key survives recreation through the
 * saved instance state.
 */
package net.fenrezo.xuelejz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.LimitCodeChangedEvent;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLAccountDB;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.media.ImageCacheProvider;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.redpoint.RedPointView;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.RippleDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;
import net.fenrezo.android.extension.base.IMainFabStub;
import net.fenrezo.android.extension.base.IMainFragmentListener;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.tools.TabFragmentHelper;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.android.ui.widget.custom.MainNavigationAddView;
import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.MessageTipHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.space.activity.CircleStarActivity;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.xuelejz.common.fragment.IndexHomePageFragment;
import net.fenrezo.xuelejz.common.model.re.RE_GetRoles;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelejz.common.util.CoachWindowHelper;
import net.fenrezo.xuelejz.common.util.HuaWeiPushHelper;
import net.fenrezo.xuelejz.common.util.IntroUtils;
import net.fenrezo.xuelejz.common.util.MainFabHelper;
import net.fenrezo.xuelejz.common.util.MainTabHelper;
import net.fenrezo.xuelejz.common.util.TokenExpiredHandler;
import net.fenrezo.xuelejz.info.activity.ChangeRoleActivity;
import net.fenrezo.xuelejz.info.activity.ChangeSchoolActivity;
import net.fenrezo.xuelejz.info.event.MainInfoRefreshEvent;
import net.fenrezo.xuelejz.info.event.MainJumpEvent;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerHelper;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerTaskEvent;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import fenrezo.android.toast.CustomToast;

/**
 * The public overrides setActionBarLayout, scrollToTop, getTabLayout, getXLActionbarLayout,
 * getShadowTopView and getFab give hosted fragments a way to drive and reach the shared action
 * bar, child tabs, shadow and FAB.
 */
@XLRouteAnno(value = "main/indexPage")
public class MainActivity extends XLBaseEventBusActivity implements IMainFragmentListener {

    /**
     * Bound to the "R_SIGN" red-point node in initViews, so it follows that node's state.
     */
    @BindView(R.id.iv_actionBar_signInRed)
    RedPointView mActionBarSignInRed;

    @BindView(R.id.view_shadow_top)
    View mViewShadowTop;

    /**
     * Bottom tab bar handed to TabFragmentHelper; onCloudFlowerTaskEvent also toggles the red
     * point on its "我的" tab.
     */
    @BindView(R.id.fl_main_tab)
    IconTextTableLayout mTabLayout;

    /**
     * Child tab strip, shown only on the "空间" page; tap coordinates from it feed the ripple
     * background in setActionbarBackground.
     */
    @BindView(R.id.xlab_main)
    XLTabLayoutV2 mChildTabLayout;

    @BindView(R.id.fab_main)
    FloatingActionButton mFab;

    @BindView(R.id.rl_main_actionbar)
    XLActionbarLayout mActionbarLayout;

    @BindView(R.id.fl_actionBar_signIn)
    View mActionBarSignIn;

    /**
     * Visibility is set by TabFragmentCallbackImpl.hasPlaceHolder, depending on whether the tab
     * list has an add slot.
     */
    @BindView(R.id.nav_main_add)
    MainNavigationAddView mNavigationAddView;

    private TextView mTitleRightTextView;
    private ImageView mTitleRightImageView;
    private TabFragmentHelper mTabFragmentHelper;
    private MessageTipHelper mMessageTipHelper;
    private HuaWeiPushHelper mHuaWeiPushHelper;
    private MainFabHelper mMainFabHelper;


    /**
     * Default action bar colour (white), used as newColor by pages that set no colour of their
     * own.
     */
    private int mMainTabColor;
    /**
     * Colour the action bar last received; the ripple on the "空间" page animates from this colour
     * to the new one.
     */
    private int mLastTabColor;
    /**
     * Tap point from the child tab strip, paired with mTriggerByClick; it is valid only while that
     * flag is true.
     */
    private int mClickX;
    private int mClickY;
    /**
     * Set by a child tab click and cleared by the next ripple, so each tap produces at most one
     * ripple.
     */
    private boolean mTriggerByClick;
    /**
     * Null until getRoles succeeds; it stays null if that request fails.
     */
    private ArrayList<M_User> mUserList;

    private ReportHelper mReportHelper;
    private Observable<MainJumpEvent> mJumpToObservable;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private CustomToast mExitToast;
    private CoachWindowHelper mCoachWindowHelper;

    /**
     * Tab key read from the saved state in onCreate and used once in initViews, then cleared.
     */
    private String mRestoredCurTabKey;
    /**
     * Starts empty, so setActionBarLayout falls into its default branch and hides the action bar
     * until changePage sets a real page id.
     */
    private String mCurrentPageId = "";

    /**
     * Registered non-recursively in initParams, so it fires for views of fragments added directly
     * to this activity's manager, not for nested child fragments.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallback = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            // The current fragment reports through "ACTION_RESET_VIEWPAGER" whether it owns a
            // child pager. If true, the action bar is laid out for the child tab strip's current
            // position; otherwise position 0 is used.
            boolean firstTab = mTabFragmentHelper.getCurrentFragment().doAction("ACTION_RESET_VIEWPAGER", null);
            setActionBarLayout(firstTab ? mChildTabLayout.getCurrentPosition() : 0);
        }
    };
    /**
     * Back handling after the FAB declines it: the first press shows a hint toast, and a second
     * press counted as a double click by XLDoubleClickListener closes the screen.
     */
    private XLDoubleClickListener mKeyBackClickListener = new XLDoubleClickListener(XLDoubleClickListener.TIME_LONG) {
        @Override
        protected void onDoubleClick() {
            // Resets the HTTP check state and the limit timer before finishing, so they start
            // fresh on the next launch.
            SettingUtil.resetHttpCheckState();
            UserLimitManager.getInstance().resetLimitTime();
            finish();
            // Hides the hint toast from the first press so it does not stay on screen after the
            // activity closes.
            if (mExitToast != null) {
                mExitToast.cancel();
            }
        }

        @Override
        protected void onSingleClick() {
            // Keeps the toast so onDoubleClick can cancel it.
            mExitToast = ToastUtil.xToast("再按一次退出程序");
        }
    };

    /**
     * Does nothing if the main activity has already started. Otherwise it is started for a result
     * with a fade transition.
     */
    public static void show(Activity activity, int requestCode) {
        if (XLRouteHelper.isMainActivityStarted()) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, MainActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens the database before the base class creation runs, so anything in that setup can
        // already use it.
        XLDataBaseManager.getInstance().openDb();
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Paired with onSaveInstanceState under the same "tag_curkey" key; it is null on a
            // first launch.
            mRestoredCurTabKey = savedInstanceState.getString("tag_curkey");
        }
        setContentView(R.layout.activity_main);

        XLNotifyHelper.checkAndOpenNotification(this);
        StatusBarUtil.setTransparent(this);

        // Registration is undone in onDestroy, together with clearing the fetcher.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        registerObservable();
        startEducationVipCheck();
        mHuaWeiPushHelper = new HuaWeiPushHelper(this, this);

        // The limit timer is reset both here and when the user exits by double back press.
        UserLimitManager.getInstance().resetLimitTime();
    }

    /**
     * Starts the expired-token handler's check only when the login handler installed on
     * XLApiManager is a TokenExpiredHandler; any other handler is left alone.
     */
    private void startEducationVipCheck() {
        TokenInterceptor.ILoginHandler loginHandler = XLApiManager.ready().getLoginHandler();
        if (loginHandler instanceof TokenExpiredHandler) {
            ((TokenExpiredHandler) loginHandler).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
        // Undoes the registration made in initParams.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallback);
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        IUpload.Fetcher.getInstance().clear();
        // mCoachWindowHelper is created in initParams, so this depends on initParams having run.
        mCoachWindowHelper.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();

        // Guarded because the helper is created in initViews.
        if (mMessageTipHelper != null) {
            mMessageTipHelper.refreshRedPoint();
        }

        BJDotServiceCluster.getInstance().clear();

        UserLimitManager.getInstance().refreshLimit();
        mCoachWindowHelper.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mReportHelper.onPause();
        mCoachWindowHelper.onPause();
    }

    @Override
    protected void initParams() {
        //受限用户显示4个，其他显示5个
        int pageCount = UserLimitManager.getInstance().isUserLimit("400010") ? 4 : 5;
        FragmentManager fm = getSupportFragmentManager();
        // pageCount is passed to the tab helper together with the container id that fragments are
        // placed into.
        mTabFragmentHelper = new TabFragmentHelper(new TabFragmentCallbackImpl(), mTabLayout, fm, R.id.fl_main_container, pageCount);
        // Passing false keeps the callback from firing for nested child fragments.
        fm.registerFragmentLifecycleCallbacks(fragmentCallback, false);
        mMainTabColor = getResources().getColor(R.color.white);
        // Starting with the same value makes the first ripple run from white.
        mLastTabColor = mMainTabColor;

        initOthers();
        doCoachWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the same jump routing as the launch intent, so a route delivered to a running
        // instance also switches pages.
        doJumpPage(intent);
    }

    //跳转到指定的页面接口
    private void doJumpPage(Intent intent) {
        if (intent == null) {
            return;
        }
        Map<String, String> jumpParams = XLRouteHelper.getParam(intent);
        // An intent without route parameters leaves the current page unchanged.
        if (CommonUtil.isEmpty(jumpParams)) {
            return;
        }
        // The parsed parameter map is handed to BusinessHelper, which decides the target page.
        BusinessHelper.processMainJump(MainActivity.this, jumpParams);
    }

    public void changeTabById(String id) {
        if (mTabFragmentHelper != null) {
            // Safe to call before initParams; it is ignored if the tab helper does not exist yet.
            mTabFragmentHelper.changePageById(id);
        }
    }

    private void initOthers() {

        // Fetches the child list for the current student id; the null last argument means no
        // callback is passed here.
        LoginManager.getInstance().getChildListByOpenApi(this, LoginManager.getInstance().getChildrenStudentId(), null);

        //初始化融云
        BusinessHelper.initRongYun();
        //分配积分任务
        Api.ready.allocateIntegralTask("2").requestV2(this, null);
        //检查用户数据库剩余空间
        XLAccountDB.getInstance().checkAvailableSpace(MainActivity.this);
        //init domain Url
        BusinessHelper.initDomainUrl(MainActivity.this);
        //检查是否消息推送跳转的数据
        PushRouteJumper.doPushJumpInMain(MainActivity.this);
        //更新版本；
        if (!XLAppUpdateHelper.isUpdateChecked()) {
            BusinessHelper.updateVersion(MainActivity.this, true);
        }
        //引导页检测
        IntroUtils.startIntro(this);
        // Contact setup opens the contact database first and clears expired image cache records
        // before ContactManger starts.
        initContact();
    }

    private void initContact() {
        ContactDataBaseManager.getInstance().init(this);
        ImageCacheProvider.clearExpiredRecord();
        ContactManger.getInstance().init();
    }

    private void doCoachWindow() {
        mCoachWindowHelper = new CoachWindowHelper(this);
        // Posted to the decor view so the coach-window check runs after the work already queued on
        // the UI thread, rather than during initParams.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mCoachWindowHelper.startCheck(LoginManager.getInstance().getChildrenStudentId());
            }
        });
    }

    @Override
    protected void initViews() {
        mNavigationAddView.setOnClickListener(this);
        mReportHelper = new ReportHelper(this);
        mReportHelper.prepare();
        mMainFabHelper = new MainFabHelper(this, mFab);
        mTitleRightTextView = mActionbarLayout.getTitleRightTextView();
        mTitleRightImageView = mActionbarLayout.getTitleRightImageView();
        //右边默认文本
        mTitleRightTextView.setOnClickListener(this);
        mTitleRightTextView.setTextSize(15);
        mTitleRightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(4f));

        // Restores the saved tab if its key still maps to a page. For example, if the restored key
        // no longer exists, changePageById returns false and "首页" is shown instead.
        boolean result = false;
        if (mRestoredCurTabKey != null) {
            result = mTabFragmentHelper.changePageById(mRestoredCurTabKey);
            mRestoredCurTabKey = null;
        }
        if (!result) {
            mTabFragmentHelper.changePageById("首页");
        }

        mChildTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float x, float y) {
                // Stores the tap so the next action bar colour change on "空间" can ripple out from
                // this point.
                mTriggerByClick = true;
                mClickX = (int) x;
                mClickY = (int) y;
            }
        });
        // Asynchronous; mUserList is filled later and read only when "我的" lays out its action bar
        // or opens the role and school screens.
        getRoles();
        // Applies any route carried by the launch intent after the default tab has been selected.
        doJumpPage(getIntent());

        // Created here, after registerObservable in onCreate has already used the same field.
        mMessageTipHelper = new MessageTipHelper(this, mActionbarLayout, "2");
        // Attaches message tips to the "首页" tab.
        mMessageTipHelper.bindTab("首页");

        mActionBarSignIn.setOnClickListener(this);
        UIUtils.trySetRippleBg(mActionBarSignIn);
        // Binds the sign-in red point to the "R_SIGN" node.
        mActionBarSignInRed.bind("R_SIGN");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudFlowerTaskEvent(CloudFlowerTaskEvent event) {
        if (mTabLayout != null) {
            mTabLayout.setShowRedPoint("我的", event.showRedPoint);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLimitCodeChangedEvent(LimitCodeChangedEvent event) {
        // The dialog cannot be cancelled, so the only way out is the confirm button, which logs
        // out.
        new AlertDialog.Builder(this)
                .setTitle((CharSequence) null)
                .setMessage("您的登录信息已过期，请重新登录。\n\n\n")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BusinessHelper.logOut(MainActivity.this);
                    }
                })
                .setCancelable(false).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        // Re-applies the IM on/off state after the social limit changes.
        IMConstant.switchIMStatusByLimit();
    }

    /**
     * Called on every bottom-tab click. It records the page id that setActionBarLayout and onClick
     * switch on, hides the right-side title views, dismisses FAB tips and lets the FAB helper
     * adapt.
     */
    private void changePage(String pageId) {
        mCurrentPageId = pageId;
        mTitleRightImageView.setVisibility(View.GONE);
        mTitleRightTextView.setCompoundDrawables(null, null, null, null);
        mTitleRightTextView.setVisibility(View.GONE);
        FabTipHelper.dismissPopTip();
        mMainFabHelper.changeFab();

        // Only "首页" and pages outside the listed ids touch red points. "首页" disables the "R_GROW"
        // node, other ids refresh from the server, and "我的" and "学习大数据" do nothing.
        switch (pageId) {
            case "我的":

                break;
            case "首页":
                RedPointManager.getInstance().disableAndUpdateRedNode("R_GROW");
                break;
            case "学习大数据":
                break;
            default:
                RedPointManager.getInstance().updateFromServer();
                break;
        }

        if (mMessageTipHelper != null) {
            mMessageTipHelper.refreshRedPoint();
        }

        // "我的" is skipped here because clicking it posts MainInfoRefreshEvent in onPageItemClick
        // instead.
        if (!"我的".equals(pageId)) {
            CloudFlowerHelper.refreshCloudFlowerTask(this);
        }
    }

    /**
     * Returns every optional action bar piece to hidden, with empty text, no drawables and dark
     * status bar text, so each page in setActionBarLayout only turns on what it needs.
     */
    private void resetActionBarLayout() {
        mActionbarLayout.setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleTextView().setVisibility(View.GONE);
        mChildTabLayout.setVisibility(View.GONE);
        mTitleRightImageView.setVisibility(View.GONE);
        mActionBarSignIn.setVisibility(View.GONE);
        mTitleRightTextView.setVisibility(View.GONE);
        mTitleRightTextView.setText("");
        mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mViewShadowTop.setVisibility(View.GONE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void setActionBarLayout(int itemPosition) {
        // Starts from a clean action bar every time, so switching pages never leaves behind views
        // shown by the previous page.
        resetActionBarLayout();
        int newColor = mMainTabColor;
        switch (mCurrentPageId) {
            case "学习大数据":
                mActionbarLayout.setTitle("学习大数据");
                mActionbarLayout.getTitleTextView().setTextColor(Color.WHITE);
                // Stays 0 unless the learn-record fragment has loaded the full helper, bead-study
                // and wrapper chain, so missing data picks the colour for a zero value.
                int sex = 0;
                if (mTabFragmentHelper.getCurrentFragment() instanceof IndexLearnRecordFragment) {
                    IndexLearnRecordFragment fragment = (IndexLearnRecordFragment) mTabFragmentHelper.getCurrentFragment();
                    if (fragment.getIndexHelper() != null && fragment.getIndexHelper().getReBeadStudy() != null && fragment.getIndexHelper().getReBeadStudy().getWrapper() != null) {
                        sex = fragment.getIndexHelper().getReBeadStudy().getWrapper().getSex();
                    }
                }
                // Chooses one of two fixed colours: the first when sex is zero, the second
                // otherwise. Light status bar text is then set to match the coloured bar.
                newColor = CommonUtil.isZero(sex) ? 0xFF00BB95 : 0xFFFF5E89;
                setActionbarBackground(newColor, false);
                StatusBarUtil.setStatusBarTextLight(this);
                break;
            case "首页":
                // Only "首页" shows the sign-in button and the "全部作业" text with a right arrow;
                // clicks on that text go to onViewAllHomeWorkClick.
                mActionBarSignIn.setVisibility(View.VISIBLE);
                mTitleRightTextView.setText("全部作业");
                newColor = getResources().getColor(R.color.white);
                setActionbarBackground(newColor, false);
                mTitleRightTextView.setVisibility(View.VISIBLE);
                mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_icon_black_right_arrow, 0);
                mViewShadowTop.setVisibility(View.VISIBLE);
                break;
            case "空间":
                mChildTabLayout.setVisibility(View.VISIBLE);
                // The only page that asks for the ripple, which happens only if the child tab
                // strip was just tapped.
                setActionbarBackground(newColor, true);
                mViewShadowTop.setVisibility(View.VISIBLE);
                break;
            case "我的":
                // The switch button appears only if the roles list has already arrived; a later
                // getRoles result shows up on the next layout of this page.
                setShowChangeRoles(mUserList);
                break;
            default:
                // Pages without a case hide the whole action bar and use light status bar text.
                mActionbarLayout.setVisibility(View.GONE);
                StatusBarUtil.setStatusBarTextLight(this);
                break;
        }
        // No null check, so this requires initViews to have created mMessageTipHelper.
        mMessageTipHelper.onTabChange(mCurrentPageId);
        // Tells the current fragment that the action bar has been rebuilt, so it can adjust it
        // further.
        XLBaseFragment.doAction(getCurrentFragment(), "ACTION_AFTER_SET_ACTIONBAR", null);
    }

    private void setActionbarBackground(@ColorInt int color, boolean clickEffect) {
        // A ripple needs both the caller's request and a pending tap. It consumes the tap, and any
        // other case sets a flat colour.
        if (clickEffect && mTriggerByClick) {
            mActionbarLayout.setBackgroundDrawable(new RippleDrawable(mLastTabColor, color, mClickX, mClickY));
            mTriggerByClick = false;
        } else {
            mActionbarLayout.setBackgroundColor(color);
        }
        // Recorded in both branches, so the next ripple starts from whatever colour is showing.
        mLastTabColor = color;
    }

    private void getRoles() {
        // A failure leaves mUserList unchanged, so the role switch simply stays hidden.
        Api.ready.getRoles().request(new ReqCallBack<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles result) {
                mUserList = result.getUsers();
            }

            @Override
            public void onReqFailed(String errorMsg) {}
        });
    }

    private void setShowChangeRoles(List<M_User> userList) {
        // Requires at least two users and the "我的" page. For example, a null list, or a list with
        // one user, hides the right text, while two users show "切换学校" for a student and "切换身份"
        // otherwise.
        if (!CommonUtil.isEmpty(userList) && userList.size() > 1 && CommonUtil.equals(mCurrentPageId, "我的")) {
            mActionbarLayout.setRightText(LoginManager.getInstance().isStudent() ? " 切换学校" : "切换身份", this);
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_font_change);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleRightTextView.setCompoundDrawables(drawable, null, null, null);
            mTitleRightTextView.setCompoundDrawablePadding(8);
        } else {
            mTitleRightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One click listener is shared by the add button, the title's right views and the sign-in
        // button, told apart by view id.
        switch (v.getId()) {
            case R.id.nav_main_add:
                onNavigationAddViewClick();
                break;
            case R.id.title_right_image:
                // Right-image taps depend on the page: "空间" opens the school star list for the
                // current school, "我的" opens role or school switching, and other pages do nothing.
                switch (mCurrentPageId) {
                    case "学习大数据":
                        break;
                    case "空间":
                        CircleStarActivity.showSchoolStar(this, LoginManager.getInstance().getSchoolId());
                        break;
                    case "我的":
                        if (LoginManager.getInstance().isStudent()) {
                            ChangeSchoolActivity.start(this, mUserList);
                        } else {
                            ChangeRoleActivity.start(this, mUserList);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.title_right_text:
                // The right text means "全部作业" on "首页"; it is visible elsewhere only on "我的", where
                // it opens role or school switching.
                if (CommonUtil.equals(mCurrentPageId, "首页")) {
                    onViewAllHomeWorkClick();
                } else {
                    if (LoginManager.getInstance().isStudent()) {
                        ChangeSchoolActivity.start(this, mUserList);
                    } else {
                        ChangeRoleActivity.start(this, mUserList);
                    }
                }
                break;
            case R.id.fl_actionBar_signIn:
                onActionBarSignInClick();
                break;
            default:
                break;
        }
    }

    private void onNavigationAddViewClick() {
        XLShortMenuActivity.start(this, XLShortMenuActivity.STYLE_BOTTOM);
    }

    private void onActionBarSignInClick() {
        HomePageUtil.readyForSignInDialog(this);
    }

    private void onViewAllHomeWorkClick() {
        // Opens the parent homework list with IS_COMPLETE set to "0".
        XLRouteHelper
                .want("homeWork/homeworkParentList")
                .param("IS_COMPLETE", "0")
                .go(this);
    }

    private void registerObservable() {
        // Every MainJumpEvent, whatever it contains, jumps to page index 2, handled on the main
        // thread.
        mJumpToObservable = RxBusManager.getInstance().register(MainJumpEvent.class);
        mJumpToObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MainJumpEvent>() {
                    @Override
                    public void call(MainJumpEvent bjJumpEvent) {
                        jumpToPage(2);
                    }
                });


        // Keeps the observable so unRegisterObservable can remove exactly this registration.
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        // A child change re-runs the coach-window check, red points and cloud
                        // flower task for the new student. Contacts are updated only when the
                        // event asks for it.
                        mCoachWindowHelper.startCheck(LoginManager.getInstance().getChildrenStudentId());
                        RedPointManager.getInstance().updateFromServer();
                        CloudFlowerHelper.refreshCloudFlowerTask(MainActivity.this);
                        if (changeChildEvent.isNeedChangeContact()) {
                            BusinessHelper.onUpdateContactOnChildChange(LoginManager.getInstance().getCurChild());
                        }
                    }
                });
        // Called from onCreate, so mMessageTipHelper must already exist at that point.
        mMessageTipHelper.registerObservable();
    }

    private void unRegisterObservable() {
        // Null checks cover registration that never ran.
        if (mJumpToObservable != null) {
            RxBusManager.getInstance().unregister(MainJumpEvent.class, mJumpToObservable);
        }
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        // No null check, unlike the two observables above.
        mMessageTipHelper.unRegisterObservable();
    }

    @Override
    public void onBackPressed() {
        //fab 先处理返回键
        if (mMainFabHelper.onBackPressed()) return;

        mKeyBackClickListener.triggerClick();
    }


    /**
     * Index 2 selects "首页" and slides its inner pager to tab 1; index 4 opens the message screen
     * for a result; any other index does nothing.
     */
    public void jumpToPage(int pageIndex) {
        switch (pageIndex) {
            case 2:
                mTabFragmentHelper.changePageById("首页");
                XLBaseFragment fragment = mTabFragmentHelper.getFragment("首页");
                // The slide is skipped if the "首页" fragment is not an IndexHomePageFragment.
                if (fragment instanceof IndexHomePageFragment) {
                    IndexHomePageFragment indexHomePageFragment = (IndexHomePageFragment) fragment;
                    indexHomePageFragment.slideToTab(1);
                }
                break;
            case 4:
                MessageActivity.startForResult(MainActivity.this);
                break;
        }
    }

    @Override
    public void doAction(String actionKey, Object object) {
        super.doAction(actionKey, object);

        if (CommonUtil.equalsIgnoreCase(actionKey, "ACTION_CHANGE_PAGE")) {
            // For "ACTION_CHANGE_PAGE" the object must be an Integer. A null or non-integer object
            // fails on this unboxing cast.
            jumpToPage((int) object);
        }
    }

    private void onPageItemClick(IconTextTableLayout.TabItem tabItem) {
        String id = tabItem.getId();
        changePage(id);

        // Opening "我的" also posts MainInfoRefreshEvent so subscribers can refresh that page's
        // info.
        if (CommonUtil.equals(id, "我的")) {
            RxBusManager.getInstance().post(new MainInfoRefreshEvent());
        }
    }

    private void onPageItemRepeatClick(IconTextTableLayout.TabItem tabItem) {
        String pageId = tabItem.getId();
        // Scrolls the page whose tab was tapped again back to its top; any exception is logged
        // rather than passed on to the tab bar.
        try {
            dispatchScrollToTop(mTabFragmentHelper.getFragment(pageId));
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    @Override
    public void scrollToTop() {
        // Same as a repeated tab tap, but applied to whichever fragment is current.
        dispatchScrollToTop(mTabFragmentHelper.getCurrentFragment());
    }

    @Override
    public XLTabLayoutV2 getTabLayout() {
        return mChildTabLayout;
    }

    @Override
    public XLActionbarLayout getXLActionbarLayout() {
        return mActionbarLayout;
    }

    @Override
    public View getShadowTopView() {
        return mViewShadowTop;
    }

    @NonNull
    @Override
    public IMainFabStub getFab(Object action) {
        // Delegates to the FAB helper, which picks the stub for the given action.
        return mMainFabHelper.getFab(action);
    }

    /**
     * Connects TabFragmentHelper to this activity: it supplies the tab list and fragments from
     * MainTabHelper and sends tab clicks into changePage and the scroll-to-top logic.
     */
    private class TabFragmentCallbackImpl implements TabFragmentHelper.CallBackWithPlaceHolder {

        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            return MainTabHelper.createMainTabList();
        }

        @Override
        public void hasPlaceHolder(boolean hasAddItem) {
            // Shows the centre add button only when the tab list reserves a slot for it.
            mNavigationAddView.setVisibility(hasAddItem ? View.VISIBLE : View.GONE);
        }

        @Override
        public XLBaseFragment generateFragment(String pageId) {
            // Fragments are created by page id, the same ids that changePage and
            // setActionBarLayout switch on.
            return MainTabHelper.createMainFragment(pageId);
        }

        /**
         * Normal tab clicks update page state; repeated clicks on the current tab go to
         * onRepeatClick instead.
         */
        @Override
        public void onClick(View v, int position, IconTextTableLayout.TabItem tabItem) {
            onPageItemClick(tabItem);
        }

        @Override
        public void onRepeatClick(View v, int position, IconTextTableLayout.TabItem tabItem) {
            onPageItemRepeatClick(tabItem);
        }
    }

    public XLBaseFragment getCurrentFragment() {
        return mTabFragmentHelper.getCurrentFragment();
    }

    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    public XLBaseFragment getFragment(String pageId) {
        // Returns null before initParams has created the tab helper.
        if (mTabFragmentHelper != null) {
            return mTabFragmentHelper.getFragment(pageId);
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab key so onCreate can restore the same tab after recreation.
        outState.putString("tag_curkey", mTabFragmentHelper.getCurrentKey());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the push helper, whatever the request code.
        mHuaWeiPushHelper.onActivityResult(requestCode, resultCode, data);
    }
}

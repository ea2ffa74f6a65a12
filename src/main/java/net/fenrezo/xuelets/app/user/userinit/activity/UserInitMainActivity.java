/*
 * Runs the user initialization wizard, showing one step fragment at a time (password, subject,
 * class) in a container with previous and next buttons and a progress bar. The initType extra
 * decides how many steps there are and where the flow starts, and step positions map directly to
 * fragments through createFragment. Page moves come from the buttons once the current fragment
 * agrees through doAction, or from UserInitPageChangeEvent on the RxBus; the subscription is
 * registered in onCreate and unregistered in onDestroy. Finishing the last step marks the user's
 * status "1" and saves it, then either routes onward or opens photo upload. Backing out of the
 * first step offers to log out.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.extension.helper.XLFragmentSwitchHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitPasswordFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class UserInitMainActivity extends XLBaseActivity {
    /**
     * Intent extra key holding one of the INIT_* values.
     */
    public static final String PARAM_INIT_TYPE = "PARAM_INIT_TYPE";
    /**
     * These values serve both as step positions, which createFragment and updateUI switch on (0,
     * 1, 2), and as initType values.
     */
    public final static int INIT_PASSWORD = 0;
    public final static int INIT_SUBJECT = INIT_PASSWORD + 1;
    public final static int INIT_CLASS = INIT_SUBJECT + 1;
    /**
     * Password fragment modes. TYPE_INIT_PWD equals INIT_CLASS (2), so the INIT_CLASS branch can
     * pass initType straight through as the password type.
     */
    public static final int TYPE_CHANGE_PWD = 1;
    public static final int TYPE_INIT_PWD = 2;
    /**
     * Action strings handed to the current fragment's doAction and carried as the type of bus
     * events.
     */
    public static final String DO_ACTION_NEXT_PAGE = "DO_ACTION_NEXT_PAGE";
    public static final String DO_ACTION_PREVIOUS_PAGE = "DO_ACTION_PREVIOUS_PAGE";

    /**
     * 300dp converted to pixels once when the class loads; UserInitAddSubjectActivity also uses it
     * as the popup height limit.
     */
    public static final int MAX_HEIGHT = DisplayUtil.dip2px(300);
    private int initType;
    private int initStepCount;
    FrameLayout mMainContainer;
    private XLFragmentSwitchHelper<XLBaseFragment> mFragmentSwitchHelper;
    TextView mUserInitPreviousStep;
    ProgressBar mUserInitProgress;
    TextView mUserInitNextStep;

    /**
     * The position shown first by initViews.
     */
    private int offsetFragmentPosition;
    private int passwordType;
    private Observable<UserInitPageChangeEvent> mObservable;

    public static void start(Context context, int initType) {
        Intent intent = new Intent();
        intent.setClass(context, UserInitMainActivity.class);
        intent.putExtra(PARAM_INIT_TYPE, initType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_main);
        setStatusBarColor(0xff2886ee);
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    private void unRegisterEvent() {
        RxBusManager.getInstance().unregister(UserInitPageChangeEvent.class, mObservable);
    }

    private void registerEvent() {
        mObservable = RxBusManager.getInstance().register(UserInitPageChangeEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInitPageChangeEvent>() {
                    @Override
                    public void call(UserInitPageChangeEvent event) {
                        // Bus events let a fragment move the page on its own, for example after
                        // async work, without a button click.
                        switch (event.getType()) {
                            case DO_ACTION_NEXT_PAGE:
                                nextPage();
                                break;
                            case DO_ACTION_PREVIOUS_PAGE:
                                previousPage();
                                break;
                        }
                    }
                });
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to INIT_SUBJECT.
        initType = getIntent().getIntExtra(PARAM_INIT_TYPE, INIT_SUBJECT);
        switch (initType) {
            case INIT_PASSWORD:
            case INIT_SUBJECT:
                // Both types give one step starting at INIT_SUBJECT - 1 = 0. That means only the
                // password fragment appears, in TYPE_CHANGE_PWD mode.
                initStepCount = 1;
                passwordType = TYPE_CHANGE_PWD;
                offsetFragmentPosition = INIT_SUBJECT - 1;
                break;
            case INIT_CLASS:
                // Teachers get all three steps (password, subject, class). Everyone else gets just
                // position 0, the password step, in mode 2 = TYPE_INIT_PWD.
                if (LoginManager.getInstance().isTeacher()) {
                    initStepCount = 3;
                } else {
                    initStepCount = 1;
                }
                passwordType = initType;
                offsetFragmentPosition = 0;
                break;
        }
    }

    @Override
    protected void initViews() {
        mMainContainer = (FrameLayout) bindView(R.id.main_container);
        mUserInitPreviousStep = (TextView) bindView(R.id.user_init_previous_step);
        mUserInitProgress = (ProgressBar) bindView(R.id.user_init_progress);
        mUserInitNextStep = (TextView) bindView(R.id.user_init_next_step);
        // The helper is sized by initStepCount, so initParams must already have set it. The helper
        // obtains each position's fragment from createFragment.
        mFragmentSwitchHelper = new XLFragmentSwitchHelper<XLBaseFragment>(getSupportFragmentManager(),
                R.id.main_container, initStepCount) {
            @Override
            protected XLBaseFragment generateFragment(int position) {
                return createFragment(position);
            }
        };

        mUserInitNextStep.setOnClickListener(this);
        mUserInitPreviousStep.setOnClickListener(this);
        UIUtils.trySetRippleBg(mUserInitNextStep, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mUserInitPreviousStep, R.drawable.transparent_gray_selector);
        mFragmentSwitchHelper.changeFragment(offsetFragmentPosition);
        updateUI();
    }

    /**
     * Positions outside 0–2 yield null.
     */
    private XLBaseFragment createFragment(int position) {
        XLBaseFragment xlBaseFragment = null;
        switch (position) {
            case INIT_PASSWORD:
                xlBaseFragment = UserInitPasswordFragment.start(passwordType);
                break;
            case INIT_SUBJECT:
                xlBaseFragment = new UserInitSubjectFragment();
                break;
            case INIT_CLASS:
                xlBaseFragment = new UserInitClassFragment();
                break;
            default:
                break;
        }
        return xlBaseFragment;
    }

    private void updateUI() {
        // Progress is the position plus one out of the step count; for example, a teacher on the
        // subject step sees 2 of 3.
        mUserInitProgress.setMax(initStepCount);
        switch (mFragmentSwitchHelper.getCurrentPosition()) {
            case INIT_PASSWORD:
                mUserInitPreviousStep.setVisibility(View.INVISIBLE);
                // In a one-step flow the only page is also the last, so the next button reads "完成"
                // instead of "下一步".
                if (initStepCount == 1) {
                    mUserInitNextStep.setText("完成");
                } else {
                    mUserInitNextStep.setText("下一步");
                }
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case INIT_SUBJECT:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("下一步");
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case INIT_CLASS:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("完成");
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.user_init_next_step) {
            //通知fragment
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_NEXT_PAGE, "")) {
                nextPage();
            }
        } else if (v.getId() == R.id.user_init_previous_step) {
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_PREVIOUS_PAGE, "")) {
                previousPage();
            }
        }
    }


    /**
     * Does nothing when no user is logged in.
     */
    private void saveUser() {
        M_User user = LoginManager.getInstance().getUser();
        if (user != null) {
            //用户初始化成功，设置标志
            LoginManager.getInstance().getUser().setStatus("1");
            LoginManager.getInstance().saveUser(user);
        }
    }

    private void nextPage() {
        // The next index is compared with the step count. Below it, the wizard advances; otherwise
        // the flow is complete.
        int currentPosition = mFragmentSwitchHelper.getCurrentPosition() + 1;
        if (currentPosition < initStepCount) {
            // This is tested before switching because changeFragment replaces the current
            // fragment. Leaving the subject page marks the user initialized before the class step.
            boolean isSubjectModifyPage = mFragmentSwitchHelper.getCurrentFragment() instanceof UserInitSubjectFragment;
            mFragmentSwitchHelper.changeFragment(currentPosition);
            updateUI();

            if (isSubjectModifyPage) {
                saveUser();
            }
        } else {
            // For INIT_SUBJECT, app types "1" and "2" route to path "10" and this screen stays
            // open. Every other init type opens photo upload and closes.
            saveUser();
            if (INIT_SUBJECT == initType) {
                String appType = SettingUtil.getAppType();
                if ("1".equals(appType) || "2".equals(appType)) {
                    XLRouteHelper.want(XLRouteConfig.getPath("10"))
                            .by(UserInitMainActivity.this)
                            .go();
                }
            } else {
                //上传头像
                jumpTo(UserInitPhotoActivity.class);
                finish();
            }

        }
    }

    /**
     * Exposes the next button to callers outside this activity.
     */
    public View getNextView() {
        return mUserInitNextStep;
    }

    /**
     * Back moves straight to the previous step and skips the fragment's doAction check that the
     * previous button goes through.
     */
    @Override
    public void onBackPressed() {
        previousPage();
    }

    private void previousPage() {
        int currentPosition = mFragmentSwitchHelper.getCurrentPosition();
        // On the first step, back or previous opens the quit confirmation instead of moving.
        if (currentPosition > 0) {
            mFragmentSwitchHelper.changeFragment(currentPosition - 1);
            updateUI();
        } else {
            showQuitPopWindow();
        }
    }

    /**
     * 显示弹窗
     */
    private void showQuitPopWindow() {
        new XLAlertPopup.Builder(this, getRootView())
                .setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean okButtonPressed) {
                        // Confirming routes to path "12" for app types "1" and "2", then logs out
                        // and closes. Cancelling leaves the wizard where it was.
                        if (okButtonPressed) {
                            //退出登录
                            String appType = SettingUtil.getAppType();
                            if ("1".equals(appType) || "2".equals(appType)) {
                                XLRouteHelper.want(XLRouteConfig.getPath("12"))
                                        .by(UserInitMainActivity.this)
                                        .go();
                            }
                            LoginManager.getInstance().logout();
                            finish();
                        }

                    }
                }).build().show();

    }
}

/*
 * Lists two kinds of coaching entries, a task list and the student's own training list, and links
 * to the wrong-question coaching screen. When launched with the VIP check on, initParams first
 * requests the membership state; for non-members it opens AutoCoachBuyActivity and closes this
 * screen. initViews binds the views, renders the still-empty lists and calls loadData, which
 * fetches the lists, the help page address and the wrong-task count. updateUI then renders the
 * lists and reuses row views across reloads. While the activity is registered, from onCreate to
 * onDestroy, a sticky WrongTaskCountEvent toggles a mark on the wrong-question entry.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachParent;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachSelf;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentSelfSmartQuestionActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra key; when the extra is missing, initParams treats it as true and runs the
     * membership check.
     */
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Request code for which onActivityResult reloads the lists.
     */
    public static final int COACH_REQUEST_CODE = 321;

    public static void start(Context context) {
        start(context, true);
    }

    public static void startSingleTask(Context context) {
        start(context, true, true);
    }

    public static void start(Context context, boolean needCheckVip) {
        start(context, needCheckVip, false);
    }

    /**
     * destroyPrev adds FLAG_ACTIVITY_CLEAR_TOP, so if this activity is already in the task, the
     * activities above it are cleared; startSingleTask uses this with the check on.
     */
    public static void start(Context context, boolean needCheckVip, boolean destroyPrev) {
        Intent intent = new Intent(context, StudentSelfSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        if (destroyPrev) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    XLActionbarLayout mActionBarAutoCoach;
    LinearLayout mLlParentHomework;
    LinearLayout mLlSelfHomework;
    LoadingIndicatorView mIndicatorView;
    ScrollView mScrollView;
    TextView mParentLab;
    TextView mSelfLab;
    View mDividerLine;

    /**
     * Help page address for the title's right image. getDomainUrl sets it, and if it is still
     * empty when clicked, the smart_coach_url string resource is used instead.
     */
    private String mUrl;

    /**
     * Both lists stay null until the first successful load, and updateUI treats null as empty.
     */
    private List<ReCoachSubjectList.Task> mTaskList;     //父学生
    private List<ReCoachSubjectList.Training> mTrainingList; //学生自己

    private boolean mNeedCheckVip;
    private View mSmartCoachMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_self_smart_question);
        EventBusManager.register(this);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Skipping the check leaves the screen open without any membership request.
        mNeedCheckVip = intent.getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        if (!mNeedCheckVip) {
            return;
        }
        LearnRecordApi.ready.jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .request(new ReqCallBack<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        // Members simply stay on this screen. For anyone else, the limit count is
                        // saved as a global temp variable under a fixed key, the purchase screen
                        // is opened with the remaining and limit counts plus 1, and this screen is
                        // finished.
                        if (result.wrapper.isVip()) {
                            return;
                        }


                        XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                        AutoCoachBuyActivity.start(StudentSelfSmartQuestionActivity.this, result.wrapper.surplusNum, result.wrapper.limitNum, 1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed check also closes the screen, after toasting the server message
                        // or a fixed fallback text when that message is empty.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "获取会员信息失败，请重试";
                        }
                        ToastUtil.toastBottom(XLApp.get(), errorMsg);
                        finish();
                    }
                });
    }

    @Override
    protected void initViews() {
        mActionBarAutoCoach = bindView(R.id.action_bar_auto_coach);
        mLlParentHomework = bindView(R.id.ll_parent_homework);
        mLlSelfHomework = bindView(R.id.ll_self_homework);
        mIndicatorView = bindView(R.id.loading_indicator_view);
        mScrollView = bindView(R.id.sv_coach_container);
        mParentLab = bindView(R.id.tv_parent_homework_lab);
        mSelfLab = bindView(R.id.tv_self_homework_lab);
        mDividerLine = bindView(R.id.divider_line);

        // Ties the indicator to the scroll view and sets the icon and text for its empty state.
        mIndicatorView.readyForWork(this, mScrollView);
        mIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_right);
        mIndicatorView.setEmptyText("暂无可用科目");

        // Runs before any data arrives, while both lists are null, so both labels and the divider
        // start hidden and no rows are added; loadData fills them in later.
        updateUI();
        loadData();
        setWrongCoachView();
    }

    private void setWrongCoachView() {
        //使用指南图标移到标题右侧
        View ruleView = mActionBarAutoCoach.getTitleRightImageView();
        // addRule with 0 removes ALIGN_PARENT_RIGHT, so the right image is laid out just right of
        // the title instead of at the far edge. The instanceof checks skip the change for other
        // layout param types.
        if ( ruleView.getLayoutParams() instanceof RelativeLayout.LayoutParams ){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ruleView.getLayoutParams();
            layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT , 0);
            layoutParams.addRule( RelativeLayout.RIGHT_OF , R.id.title_text);
        }
        View title_text = mActionBarAutoCoach.getTitleTextView();
        if ( title_text.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ){
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) title_text.getLayoutParams();
            // A zero right margin keeps the moved image close against the title text.
            marginLayoutParams.rightMargin = 0;
        }
        //添加错题辅导入口
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mActionBarAutoCoach);
        // The entry layout was inflated straight into the action bar just above, so these lookups
        // find its views. The entry gets a ripple background and a click listener that routes to
        // onClick, and its mark keeps its laid-out visibility until a count event arrives.
        TextView tvSmartTitle = (TextView) bindView(R.id.tv_coach_title);
        tvSmartTitle.setText("错题辅导");
        ImageView ivSmartEntry = (ImageView) bindView(R.id.iv_smart_coach_icon);
        ivSmartEntry.setImageResource(R.mipmap.lr_icon_wrongwork_coach_white);
        UIUtils.trySetRippleBg(new View[]{bindViewWithClick(R.id.rl_smart_coach_entry)});
        mSmartCoachMark = bindView(R.id.iv_smart_coach_mark);
    }

    private void loadData() {
        // The indicator shows loading until success or error. On success, empty is shown only when
        // both lists are empty, and updateUI runs either way, so old rows are hidden when a reload
        // returns less.
        mIndicatorView.loading();
        LearnRecordApi.ready.coachSubjectList().requestV2(this, new ReqCallBackV2<ReCoachSubjectList>() {
            @Override
            public void onReqSuccess(ReCoachSubjectList re_coachSubjectList) {
                mIndicatorView.success();
                mTaskList = re_coachSubjectList.getTaskList();
                mTrainingList = re_coachSubjectList.getTrainingList();
                if (CommonUtil.isEmpty(mTaskList) && CommonUtil.isEmpty(mTrainingList)) {
                    mIndicatorView.empty();
                }
                updateUI();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
        // Both requests run alongside the list request on every load, including reloads after an
        // error or a coach result; the count request's outcome is not read here.
        getDomainUrl();
        WrongWorkHelper.fetchWrongTaskCount();
    }

    /**
     * Each label shows only when its list has items, and the divider only when both lists do. For
     * example, 2 tasks and 0 trainings show the task label and rows but hide the self label and
     * the divider.
     */
    private void updateUI() {
        if (CommonUtil.isEmpty(mTrainingList)) {
            mSelfLab.setVisibility(View.GONE);
        } else {
            mSelfLab.setVisibility(View.VISIBLE);
        }
        addSelfHomework(mTrainingList);

        if (CommonUtil.isEmpty(mTaskList)) {
            mParentLab.setVisibility(View.GONE);
        } else {
            mParentLab.setVisibility(View.VISIBLE);
        }
        addParentHomework(mTaskList);
        mDividerLine.setVisibility(!CommonUtil.isEmpty(mTaskList) && !CommonUtil.isEmpty(mTrainingList) ? View.VISIBLE : View.GONE);
    }

    private void addSelfHomework(List<ReCoachSubjectList.Training> homeworkList) {
        // Rows are reused: children are added only to cover the shortfall, then the first size
        // rows are bound and the rest hidden. With 3 rows and 5 items, 2 are added and all 5 are
        // bound. With 5 rows and 2 items, the add loop runs zero times, 2 rows are bound and 3 are
        // hidden. The container must hold only ItemAutoCoachSelf children, or the cast fails.
        int size = CommonUtil.isEmpty(homeworkList) ? 0 : homeworkList.size();
        int currentSize = mLlSelfHomework.getChildCount();
        for (int i = 0; i < size - currentSize; i++) {
            mLlSelfHomework.addView(new ItemAutoCoachSelf(this));
        }
        for (int i = 0; i < mLlSelfHomework.getChildCount(); i++) {
            ItemAutoCoachSelf itemAutoCoachSelf = (ItemAutoCoachSelf) mLlSelfHomework.getChildAt(i);
            if (i < size) {
                itemAutoCoachSelf.bindData(homeworkList.get(i));
                itemAutoCoachSelf.setVisibility(View.VISIBLE);
            } else {
                itemAutoCoachSelf.setVisibility(View.GONE);
            }
        }
    }

    private void addParentHomework(List<ReCoachSubjectList.Task> homeworkList) {
        // Same reuse scheme as addSelfHomework, applied to the task list with ItemAutoCoachParent
        // rows.
        int size = CommonUtil.isEmpty(homeworkList) ? 0 : homeworkList.size();
        int currentSize = mLlParentHomework.getChildCount();
        for (int i = 0; i < size - currentSize; i++) {
            mLlParentHomework.addView(new ItemAutoCoachParent(this));
        }
        for (int i = 0; i < mLlParentHomework.getChildCount(); i++) {
            ItemAutoCoachParent itemAutoCoachParent = (ItemAutoCoachParent) mLlParentHomework.getChildAt(i);
            if (i < size) {
                itemAutoCoachParent.bindData(homeworkList.get(i));
                itemAutoCoachParent.setVisibility(View.VISIBLE);
            } else {
                itemAutoCoachParent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are tested in separate if statements rather than else-if, and each click matches
        // at most one of them.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
        if (v.getId() == R.id.title_right_image) {
            // The resource fallback is stored in mUrl, but a later successful getDomainUrl still
            // overwrites it.
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = getResources().getString(R.string.smart_coach_url);
            }
            CommonWebViewActivity.start(this, mUrl, true);
        }
        // 错题辅导入口
        if (v.getId() == R.id.rl_smart_coach_entry) {
            // Calls writeDotCluster with a fixed key and 1, then opens the wrong-question screen
            // through its single-task start.
            BJDotServiceCluster.getInstance().writeDotCluster("3100012", 1);
            StudentSelfWrongQuestionActivity.startSingleTask(this);
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for COACH_REQUEST_CODE triggers a reload, whatever the resultCode.
        if (requestCode == COACH_REQUEST_CODE) {
            loadData();
        }
    }

    private void getDomainUrl() {
        ExtensionApi.ready.getDomainUrl("znfd").requestV2(new ReqCallBackV2<RE_DomainUrl>() {
            @Override
            public void onReqSuccess(RE_DomainUrl result) {
                mUrl = result.getUrl();
            }

            // Failures are ignored, so mUrl keeps its previous value and the click handler's
            // resource fallback still applies.
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBusManager.unregister(this);
    }

    /**
     * MAIN delivery lets the handler touch views directly. Being sticky, the last posted count is
     * delivered at registration as well as any later ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWrongTaskCountEvent(WrongTaskCountEvent event) {
        // The mark changes only for students and only when the event is valid for the current
        // user: it is shown for a count above 0 and hidden for 0 or less.
        if (LoginManager.getInstance().isStudent() && event.isCurrentUserValid()) {
            mSmartCoachMark.setVisibility(event.taskCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}

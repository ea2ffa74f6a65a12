/*
 * Runs the multi-step flow in which a parent sets up smart practice for a child: pick a subject,
 * pick a strength, review a tag list, then wait while the task is saved. initParams resolves the
 * child id and, unless told not to, checks membership first, sending non-members to a purchase
 * screen and closing this one. The four step views are handed in order to mViewManager. The
 * next-step button asks the manager to prepare the next step, which calls back into onPrepareNext
 * to load that step's data; each loader binds its result and advances, and onNext swaps the shown
 * view. mChildId, mSubjectId and mQueCount are shared by every request in the flow.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ReSaveTask;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartKnowledgeDetailView;
import net.fenrezo.app.learnrecord.view.SmartQuestionStrengthLayout;
import net.fenrezo.app.learnrecord.view.SmartSubjectLayout;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;

@XLRouteAnno("smartCoach/parentPractice")
public class ParentCreateSmartQuestionActivity extends QuestionStepBaseActivity implements LoadingIndicatorView.IListener, SmartQuestionManager.SmartViewChangeListener, UserImageHelper.IUserImageCallBack {

    /**
     * Intent extra key; when it is absent initParams reads true, so the membership check runs
     * unless a caller passes false.
     */
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Request code used by both start overloads, and the only code onActivityResult reacts to.
     */
    public static final int PARAM_REQUEST_CODE = 1;
    public static final int BUY_VIP = 321;

    private UserImageHelper mUserImageHelper;

    /**
     * Set in onPrepareNext when the user leaves the subject step, then sent with the strength, tag
     * list and save requests.
     */
    private String mSubjectId;

    /**
     * Question count sent with both the tag list request and the save request.
     */
    private int mQueCount;

    /**
     * Read once in initParams from the logged-in parent's child; every request in the flow uses
     * it.
     */
    private String mChildId;

    /**
     * The order these four views are passed to bindStepView sets the step sequence that next() and
     * goStep(int) move through.
     */
    private SmartSubjectLayout mSmartSubjectLayout;
    private SmartQuestionStrengthLayout mSmartQuestionStrengthLayout;
    private SmartKnowledgeDetailView mSmartKnowledgeDetailView;
    private SmartWaitViewLayout mSmartWaitViewLayout;

    private boolean mNeedCheckVip;

    /**
     * Returns silently if the fragment is detached; the result is delivered to the fragment, not
     * to its activity.
     */
    public static void start(Fragment fragment, boolean needCheckVip) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ParentCreateSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        fragment.startActivityForResult(intent, PARAM_REQUEST_CODE);
    }

    public static void start(Activity activity, boolean needCheckVip) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ParentCreateSmartQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        activity.startActivityForResult(intent, PARAM_REQUEST_CODE);
    }

    /**
     * Launches without a request code, so no result comes back. FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities stacked above an existing instance in the task. The membership check is always
     * on.
     */
    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, ParentCreateSmartQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mChildId = LoginManager.getInstance().getChildrenStudentId();
        mNeedCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        mUserImageHelper = new UserImageHelper(this);
        // With the check off, the remote membership request is skipped and the user image is
        // loaded straight away.
        if (!mNeedCheckVip) {
            mUserImageHelper.getUserImage(false);
            return;
        }
        // The membership request uses the child's student id, or the user id if there is none.
        LearnRecordApi.ready.jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        // Members go on to load the user image. Non-members have their limit
                        // stored as a global temp variable and get the purchase screen, opened
                        // with their remaining and limit counts. This screen then finishes.
                        if (result.wrapper.isVip()) {
                            mUserImageHelper.getUserImage(false);
                        } else {
                            XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                            AutoCoachBuyActivity.start(ParentCreateSmartQuestionActivity.this,
                                    result.wrapper.surplusNum,
                                    result.wrapper.limitNum,
                                    2);
                            finish();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // Falls back to a fixed message when the server sends none. The toast uses
                        // the application context because the activity finishes right after.
                        String showMsg = TextUtils.isEmpty(errorMsg) ? "获取会员信息失败，请重试" : errorMsg;
                        ToastUtil.toastBottom(XLApp.get(), showMsg);
                        finish();
                    }
                });
    }

    @Override
    protected void initViews() {
        // The step views are constructed before super.initViews() runs, and are bound to the
        // manager in bindViewManager.
        mSmartSubjectLayout = new SmartSubjectLayout(this);
        mSmartQuestionStrengthLayout = new SmartQuestionStrengthLayout(this);
        mSmartKnowledgeDetailView = new SmartKnowledgeDetailView(this);
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);
        super.initViews();
        //错题辅导
        setWrongCoachView();
    }

    /**
     * Moves the action bar's right image from the parent's right edge to just right of the title,
     * and drops the title's right margin. Then inflates the wrong-question coach entry into the
     * action bar. Taps on the entry arrive in onClick.
     */
    private void setWrongCoachView() {
        View titleRightView = mXLActionbarLayout.getTitleRightImageView();
        if (titleRightView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleRightView.getLayoutParams();
            // A rule value of 0 removes ALIGN_PARENT_RIGHT, so RIGHT_OF can take effect.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        }
        View titleTextView = mXLActionbarLayout.getTitleTextView();
        if (titleTextView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();
            params.rightMargin = 0;
        }
        // Inflating with the action bar as parent attaches the entry layout, so the bindView
        // lookups below can find its ids.
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mXLActionbarLayout);

        TextView tvCoachTitle = bindView(R.id.tv_coach_title);
        tvCoachTitle.setText("错题辅导");
        ImageView ivCoachIcon = bindView(R.id.iv_smart_coach_icon);
        ivCoachIcon.setImageResource(R.mipmap.lr_icon_wrongwork_coach_white);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.rl_smart_coach_entry));
    }

    @Override
    protected void bindViewManager() {
        // The listener is set before the views are bound so that onPrepareNext and onNext calls
        // reach this activity.
        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mSmartSubjectLayout,
                mSmartQuestionStrengthLayout,
                mSmartKnowledgeDetailView,
                mSmartWaitViewLayout);
    }

    @Override
    public void bindDatas() {
        // Loads data for whatever step the manager currently reports.
        loadData();
    }

    /**
     * An empty subject list shows the empty state and stays on this step. Otherwise the subject
     * view is bound and the manager advances.
     */
    private void goSubjectPage() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.subjectList(mChildId).requestV2(this, new ReqCallBackV2<ReSubjectList>() {
            @Override
            public void onReqSuccess(ReSubjectList result) {
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    mLoadingIndicatorView.setEmptyText("暂无可用科目");
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    mSmartSubjectLayout.bindData(result);
                    mViewManager.next();
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                showOpenApiErrorToast(errorMsg);
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    /**
     * Shows a full-screen popup explaining why the task was not assigned. Status 2 gets the
     * expired-membership title; any other status gets the trial-limit title. Both share the same
     * body and button text. Tapping the button, the close icon or the background each dismisses
     * it.
     */
    private void showTip(final int status) {
        new XLPopup.Builder(this, getRootView())
                .setLayout(R.layout.pop_knowledge_video)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow window) {
                        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_vip_content);
                        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_vip_title);
                        TextView tvNext = (TextView) contentView.findViewById(R.id.tv_go_pay);

                        if (status == 2) {
                            tvTitle.setText("会员服务已过期");
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvNext.setText("知道了");
                        } else {
                            // The limit count fills %d, so a limit of 5 gives "试用版最多练习5次".
                            tvTitle.setText(String.format("试用版最多练习%d次", LearnRecordConstant.getCoachLimitCount()));
                            tvContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvNext.setText("知道了");
                        }

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                            }
                        };

                        UIUtils.trySetRippleBg(tvNext);
                        tvNext.setOnClickListener(listener);
                        contentView.findViewById(R.id.iv_title_close).setOnClickListener(listener);
                        contentView.findViewById(R.id.ll_bg).setOnClickListener(listener);
                    }
                })
                .build()
                .showFullScreen();
    }

    //知识点和练习类型
    public void goQuestionStrengthPage() {
        // A non-empty server message takes priority and is shown as the empty text. Otherwise an
        // existKnowledge of 0 or less shows a hint with the office phone number. Only a positive
        // count binds the strength view, preloads the wait view's motto and author, and advances.
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.getQuestionStrength(mChildId, mSubjectId).requestV2(this, new ReqCallBackV2<QuestionStrengthDTO>() {
            @Override
            public void onReqSuccess(QuestionStrengthDTO result) {

                if (!TextUtils.isEmpty(result.getMessage())) {
                    mLoadingIndicatorView.setEmptyText(result.getMessage());
                    mLoadingIndicatorView.empty();
                } else if (result.existKnowledge <= 0) {
                    mLoadingIndicatorView.setEmptyText("若学生换班，明日即可出题\n若未换班，请联系客服 " + getResources().getString(R.string.xl_office_phone));
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    mSmartQuestionStrengthLayout.bindData(result);
                    mSmartWaitViewLayout.bindData(result.motto, result.mottoAuthor);
                    mViewManager.next();
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    //知识点列表
    public void goTagList() {
        mLoadingIndicatorView.loading();
        // The tag list depends on the strength chosen on the previous step, which is read from the
        // strength layout at request time.
        LearnRecordApi.ready.tagList(mQueCount,
                mChildId,
                mSubjectId,
                mSmartQuestionStrengthLayout.getStrength()).requestV2(this, new ReqCallBackV2<ReTagList>
                () {
            @Override
            public void onReqSuccess(ReTagList result) {
                mLoadingIndicatorView.success();
                mSmartKnowledgeDetailView.bindData(result, mSubjectId);
                mViewManager.next();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    /**
     * Advances to the wait view first, then posts the save one second (1000 ms) later on the UI
     * thread, so the wait view is shown before the request starts.
     */
    public void goWaitPage() {
        mViewManager.next();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goSaveTask();
            }
        }, 1_000L);
    }

    private void goSaveTask() {
        // The flower count and strength both come from the strength layout, so they reflect the
        // choices made two steps earlier.
        LearnRecordApi.ready.saveTask(mQueCount,
                mChildId,
                mSubjectId,
                mSmartQuestionStrengthLayout.getFlowerCount(),
                mSmartQuestionStrengthLayout.getStrength()).requestV2(this, new ReqCallBackV2<ReSaveTask>() {
            @Override
            public void onReqSuccess(ReSaveTask result) {
                // isOut 1 means the task was assigned: the caller gets RESULT_OK and the screen
                // closes. Any other value shows the matching popup through showTip and sends the
                // manager back with goStep(2).
                if (result.getIsOut() == 1) {
                    ToastUtil.toastBottom(ParentCreateSmartQuestionActivity.this, "布置成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTip(result.getIsOut());
                    mViewManager.goStep(2);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // On failure the error state is shown; a retry goes through onErrorReLoadData,
                // which reloads the current step.
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back image always closes the screen. The coach entry and the next-step button act
        // only while the user image helper allows a challenge.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.rl_smart_coach_entry && mUserImageHelper.canGoChallenge()) {
            // Records a dot event before opening the wrong-question screen.
            BJDotServiceCluster.getInstance().writeDotCluster("3100012", 1);
            ParentCreateWrongQuestionActivity.startSingleTask(this);
        } else if (v == mTvNextStep && mUserImageHelper.canGoChallenge()) {
            mViewManager.prepareNext();
        }
    }

    protected void loadData() {
        loadData(mViewManager.getCurStep());
    }

    /**
     * Maps each step to its loader. A step not listed here loads nothing.
     */
    private void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case SUBJECT:
                goSubjectPage();
                break;

            case KNOWLEDGE:
                goQuestionStrengthPage();
                break;

            case LEARN_TIME:
                goTagList();
                break;

            case WAIT:
                goWaitPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wave view is stopped and released after the base class has finished its own
        // teardown.
        mMultiWaveView.stop();
        mMultiWaveView.release();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    public void onPrepareNext(SmartBaseView currentView, SmartBaseView nextView) {

        //当前view 是 科目
        switch (currentView.getStep()) {
            case SUBJECT:
                mSubjectId = mSmartSubjectLayout.checkSubjectId();
                break;

        }

        // Loads for the step being entered, not the one being left.
        loadData(nextView.getStep());
    }

    /**
     * On the tag list step the button text becomes "布置给孩子". The wait step hides the button. The
     * default case resets both text and visibility, so a step reached after the wait step shows
     * "下一步" again.
     */
    public void updateUI() {
        switch (mViewManager.getCurStep()) {
            case LEARN_TIME:
                mTvNextStep.setText("布置给孩子");
                break;
            case WAIT:
                mTvNextStep.setVisibility(View.GONE);
                break;
            default:
                mTvNextStep.setText("下一步");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNext(SmartBaseView nextView) {
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(nextView);
        updateUI();
    }

    @Override
    public boolean canGoChallenge() {
        return mUserImageHelper.canGoChallenge();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 marks the role image as set; any other result is
        // ignored.
        if (requestCode == PARAM_REQUEST_CODE && resultCode == RESULT_OK) {
            mUserImageHelper.setRoleImageSuccess();
        }
    }
}

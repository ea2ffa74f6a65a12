/*
 * Walks a parent through a three-step wizard that assigns a wrong-question coaching task to the
 * child and sends it to the server: subject, then strength, then a wait screen. The inherited step
 * manager mViewManager holds the current step. The next-step button calls prepareNext.
 * onPrepareNext copies the page's choice into mSelectSubject or mQueCount and calls loadData for
 * the following step. Each go*Page method advances the manager and feeds the page those values.
 * The listener callback onNext puts the given page on screen, and updateUI sets the button for
 * that step. The wait step submits the task after a short delay and closes with RESULT_OK on
 * success.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;
import net.fenrezo.app.learnrecord.view.WrongCoachStrengthLayout;
import net.fenrezo.app.learnrecord.view.WrongCoachSubjectLayout;

@XLRouteAnno("learnRecord/wrongCoachCreate")
public class ParentCreateWrongQuestionActivity extends QuestionStepBaseActivity implements SmartQuestionManager.SmartViewChangeListener {

    /**
     * Intent flag read in initViews. Both start helpers set it to true, and a missing value also
     * counts as true.
     */
    private static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Question count chosen on the strength page. It is captured in onPrepareNext when leaving
     * KNOWLEDGE and sent by goSaveTask.
     */
    private int mQueCount;
    /**
     * Subject picked on the first page and captured when leaving SUBJECT. It is then bound to the
     * strength page and supplies coachType and subjectId to the save request.
     */
    private RE_WrongTaskSubject.WrapperBean mSelectSubject;

    private WrongCoachSubjectLayout mWrongCoachSubjectLayout;
    private WrongCoachStrengthLayout mWrongQuestionStrengthLayout;
    private SmartWaitViewLayout mSmartWaitViewLayout;

    /**
     * Action name that re-enables the next-step button through doAction; updateUI disables that
     * button on entering the SUBJECT step.
     */
    public static final String ARG_ENABLE_NEXT_STEP = "ARG_ENABLE_NEXT_STEP";

    public static void start(Context context) {
        Intent intent = new Intent(context, ParentCreateWrongQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    /**
     * Same as start, but with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of
     * this screen in the task are closed instead of stacking another copy on top.
     */
    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, ParentCreateWrongQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_NEED_CHECK_VIP, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView(R.id.rl_container).setBackgroundResource(R.color.color475CCF);

        setStatusBarColor(getResources().getColor(R.color.color475CCF));
    }

    @Override
    protected void initViews() {
        // The three step pages are built before super.initViews() so they already exist whenever
        // bindViewManager hands them to the step manager.
        mWrongCoachSubjectLayout = new WrongCoachSubjectLayout(this);
        mWrongQuestionStrengthLayout = new WrongCoachStrengthLayout(this);
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);

        super.initViews();

        WrongWorkHelper.setWrongCoachWaveColor(this, mMultiWaveView);

        mXLActionbarLayout.setTitle("错题辅导");
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        View.inflate(this, R.layout.lr_view_wrongquestion_titleright, mXLActionbarLayout);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.rl_smart_coach_entry));

        // The VIP query is skipped only when the extra is explicitly false.
        if (!getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true)) {
            return;
        }
        // Uses the shared VIP-limit callback tied to the action bar; when the query fails, the
        // base handling runs first and then this screen closes.
        WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mXLActionbarLayout) {
            @Override
            protected void onQueryFaild(String message) {
                super.onQueryFaild(message);
                ParentCreateWrongQuestionActivity.this.finish();
            }
        });
    }


    @Override
    protected void bindViewManager() {
        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mWrongCoachSubjectLayout, mWrongQuestionStrengthLayout, mSmartWaitViewLayout);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    /**
     * Reloads whatever step the manager is on, so the error-retry path reruns that step's entry
     * logic.
     */
    protected void loadData() {
        loadData(mViewManager.getCurStep());
    }

    private void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case SUBJECT:
                goSubjectPage();
                break;
            case KNOWLEDGE:
                goQuestionStrengthPage();
                break;
            case WAIT:
                goWaitPage();
                break;
            default:
                LogManager.w("ParentCreateWrongQuestionActivity", "[loadData(Step)] unknow step: " + step);
                break;
        }
    }

    private void goSubjectPage() {
        mViewManager.next();
    }


    /**
     * mSelectSubject must already have been captured by onPrepareNext, because the strength page
     * is bound with it right after advancing.
     */
    private void goQuestionStrengthPage() {
        mViewManager.next();

        mWrongQuestionStrengthLayout.bindData(mSelectSubject);
    }

    /**
     * Marks loading as done and shows the wait page, then submits 500 ms later on the UI thread so
     * the wait page is on screen before the request starts.
     */
    private void goWaitPage() {
        mLoadingIndicatorView.success();
        mViewManager.next();

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goSaveTask();
            }
        }, 500L);

    }

    /**
     * On success it shows a toast, returns RESULT_OK and closes. On failure the loading indicator
     * shows the error, and its retry comes back through onErrorReLoadData.
     */
    private void goSaveTask() {
        LearnRecordApi.ready.cortTaskSaveTask(mSelectSubject.coachType, mQueCount, LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                mSelectSubject.subjectId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.toastBottom(ParentCreateWrongQuestionActivity.this, "布置成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String code, String message) {
                        mLoadingIndicatorView.error(code, message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }

        // The next-step button only asks the manager to prepare; capturing values and switching
        // pages happen in onPrepareNext.
        if (v == mTvNextStep) {
            mViewManager.prepareNext();
        } else if (v.getId() == R.id.rl_smart_coach_entry) {
            ParentCreateSmartQuestionActivity.startSingleTask(this);
        } else {
            super.onClick(v);
        }
    }


    @Override
    protected void getDomainUrl() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMultiWaveView.stop();
        mMultiWaveView.release();
    }

    @Override
    public void doAction(String action, Object value) {
        super.doAction(action, value);
        if (CommonUtil.equalsIgnoreCase(action, ARG_ENABLE_NEXT_STEP)) {
            mTvNextStep.setEnabled(true);
        }
    }

    @Override
    public void onPrepareNext(SmartBaseView curSmartBaseView, SmartBaseView nextSmartBaseView) {

        // Reads the value from the page being left before loadData runs for the next step, because
        // the next page and the save request read these fields. For example, leaving SUBJECT
        // stores the chosen subject, and the KNOWLEDGE page is then bound with it.
        switch (curSmartBaseView.getStep()) {
            case SUBJECT:
                mSelectSubject = mWrongCoachSubjectLayout.getSelectItem();
                break;
            case KNOWLEDGE:
                mQueCount = mWrongQuestionStrengthLayout.getQueCount();
                break;
            default:
                break;
        }

        loadData(nextSmartBaseView.getStep());
    }

    @Override
    public void onNext(SmartBaseView curSmartView) {
        // 切换视图
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(curSmartView);

        // 展示视图后刷新相关UI
        updateUI();
    }

    /**
     * SUBJECT shows 下一步 disabled until doAction enables it. KNOWLEDGE enables the button with the
     * assign label. WAIT hides the button, so the task cannot be submitted again from it.
     */
    private void updateUI() {
        switch (mViewManager.getCurStep()) {
            case SUBJECT:
                mTvNextStep.setEnabled(false);
                mTvNextStep.setText("下一步");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
            case KNOWLEDGE:
                mTvNextStep.setEnabled(true);
                mTvNextStep.setText("布置给孩子");
                break;
            case WAIT:
                mTvNextStep.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}

/*
 * Runs a two-step coaching screen: a waiting view shows a motto, then a practice view lists the
 * knowledge-point tags fetched for the task, subject and challenge. bindViewManager binds both
 * views to the inherited step manager and calls loadData on the current step. The WAIT branch
 * advances the manager, requests the motto and, after 1000 ms, asks the manager to prepare the
 * next step. onPrepareNext, registered here as the manager's listener, then reaches loadQueTags.
 * When the tag response has data, the manager advances, onNext swaps in the view and updateUI sets
 * the button and title. The next-step button then either opens the question activity or shows a
 * membership popup, depending on isOut.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ReMotto;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.view.CoachPracticeView;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;

public class CoachSmartQuestionActivity extends QuestionStepBaseActivity implements SmartQuestionManager.SmartViewChangeListener {

    /**
     * Intent extra keys that initParams reads back; CHALLENGE_ID is read only on the
     * non-notification path.
     */
    public static final String TASK_ID = "TASK_ID";
    public static final String SUBJECT_ID = "SUBJECT_ID";
    public static final String CHALLENGE_ID = "CHALLENGE_ID";

    private String mTaskId;
    private String mSubjectId;
    private String mChallengeId;

    private SmartWaitViewLayout mSmartWaitViewLayout;
    private CoachPracticeView mCoachPracticeView;

    private ArrayList<String> mTagsIdList; //知识点Id集合
    /**
     * Status from the tag response, 0 until loadQueTags succeeds: 1 lets the next button start
     * practice, 3 shows the trial-limit popup, and any other value shows the expired-membership
     * popup.
     */
    private int isOut;

    /**
     * Starts the screen for a result; learnQuestion sets RESULT_OK just before finishing, so the
     * caller sees success only when practice was launched.
     */
    public static void start(Activity activity, final String mTaskId, final String mSubjectId, final String challengeId, int requestCode) {

        Intent intent = new Intent(activity, CoachSmartQuestionActivity.class);
        intent.putExtra(TASK_ID, mTaskId);
        intent.putExtra(SUBJECT_ID, mSubjectId);
        intent.putExtra(CHALLENGE_ID, challengeId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras, but nothing is returned to the caller.
     */
    public static void start(Activity activity, final String mTaskId, final String mSubjectId, final String challengeId) {
        Intent intent = new Intent(activity, CoachSmartQuestionActivity.class);
        intent.putExtra(TASK_ID, mTaskId);
        intent.putExtra(SUBJECT_ID, mSubjectId);
        intent.putExtra(CHALLENGE_ID, challengeId);
        activity.startActivity(intent);
    }

    @Override
    protected void bindViewManager() {
        // Both step views must exist before bindStepView, because later steps bind data into them
        // directly.
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);
        mCoachPracticeView = new CoachPracticeView(this);

        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mSmartWaitViewLayout, mCoachPracticeView);
        mSmartWaitViewLayout.setTipText("正在为您个性化出题...");
        mLoadingIndicatorView.setEmptyText("暂无可用知识点");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_right);

        // Starts the flow from whatever step the manager reports as current.
        loadData(mViewManager.getCurStep());

    }

    @Override
    protected void initParams() {
        super.initParams();
        // On the notification path mChallengeId stays null, so the first tag request carries no
        // challenge id until the response supplies one.
        if (mIsFromNotification) {
            mTaskId = getNotifyParam(TASK_ID);
            mSubjectId = getNotifyParam(SUBJECT_ID);
        } else {
            mTaskId = getIntent().getStringExtra(TASK_ID);
            mSubjectId = getIntent().getStringExtra(SUBJECT_ID);
            mChallengeId = getIntent().getStringExtra(CHALLENGE_ID);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mTvNextStep becomes visible only after tags have loaded, so isOut has been set from the
        // server by the time this runs.
        if (v == mTvNextStep) {
            if (isOut == 1) {
                learnQuestion();
            } else {
                showTip(isOut);
            }
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Fills one popup layout with one of two messages chosen by status; both variants only offer
     * dismissal.
     */
    private void showTip(final int status) {
        new XLPopup.Builder(this, getRootView())
                .setLayout(R.layout.pop_knowledge_video)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        TextView tvVipContent = (TextView) contentView.findViewById(R.id.tv_vip_content);
                        TextView tvVipTitle = (TextView) contentView.findViewById(R.id.tv_vip_title);
                        TextView tvGoPay = (TextView) contentView.findViewById(R.id.tv_go_pay);
                        // For example, status 3 formats the configured coach limit into the title;
                        // status 2 or 0 falls through to the expired text.
                        if (status == 3) {
                            tvVipTitle.setText(String.format("试用版最多练习%d次", LearnRecordConstant.getCoachLimitCount()));
                            tvVipContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        } else {
                            tvVipTitle.setText("会员服务已过期");
                            tvVipContent.setText("升级会员，智能辅导不限次数练习，目前本校暂未开通会员服务。");
                            tvGoPay.setText("知道了");
                        }
                        // One listener dismisses the popup from the button, the close icon and the
                        // background.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();

                            }
                        };

                        UIUtils.trySetRippleBg(tvGoPay);
                        tvGoPay.setOnClickListener(onClickListener);
                        contentView.findViewById(R.id.iv_title_close).setOnClickListener(onClickListener);
                        contentView.findViewById(R.id.ll_bg).setOnClickListener(onClickListener);
                    }
                }).build().showFullScreen();
    }

    /**
     * Hands tag ids, subject, task and the challenge id (possibly replaced by the server value) to
     * the question activity with request code 0, then closes this screen.
     */
    private void learnQuestion() {
        LearnQuestionActivity.LearnQuestionParam learnQuestionParam = new LearnQuestionActivity.LearnQuestionParam();
        learnQuestionParam.challengeId = mChallengeId;
        learnQuestionParam.subjectId = mSubjectId;
        learnQuestionParam.taskId = mTaskId;
        learnQuestionParam.tagsId = mTagsIdList;

        LearnHelper.startSmartQuestionActivity(CoachSmartQuestionActivity.this, learnQuestionParam, 0);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPrepareNext(SmartBaseView prevView, SmartBaseView nextView) {
        SmartQuestionManager.Step prevStep = prevView.getStep();

        switch (prevStep) {
        }

        // Loads whatever the step being prepared needs; for PRACTICE that is the tag request.
        loadData(nextView.getStep());
    }

    @Override
    public void onNext(SmartBaseView curView) {
        // Only one step view is shown at a time, so the frame is cleared before the new view is
        // added.
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(curView);
        updateUI();
    }

    public void updateUI() {
        SmartQuestionManager.Step curStep = mViewManager.getCurStep();
        // Steps other than PRACTICE and WAIT leave the button and title unchanged.
        switch (curStep) {
            case PRACTICE:
                mTvNextStep.setText("立即巩固");
                mTvNextStep.setVisibility(View.VISIBLE);
                mXLActionbarLayout.setTitle("智能辅导");
                break;
            case WAIT:
                mXLActionbarLayout.setTitle("");
                mTvNextStep.setVisibility(View.GONE);
                break;
        }
    }

    protected void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case WAIT:
                // Advances at once so the wait view is shown, then fetches the motto while the
                // fixed delay runs.
                mViewManager.next();
                getMotto();
                // The 1000 ms delay does not wait for the motto request; preparation starts even
                // if the motto never arrives.
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewManager.prepareNext();
                    }
                }, 1000);
                break;
            case PRACTICE:
                loadQueTags();
                break;
        }

    }

    private void getMotto() {
        LearnRecordApi.ready.getMotto().request(new ReqCallBack<ReMotto>() {
            @Override
            public void onReqSuccess(ReMotto response) {
                // On failure nothing is bound, so the wait view keeps only the tip text.
                mSmartWaitViewLayout.bindData(response.getWrapper().getMotto(), response.getWrapper().getMottoAuthor());
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    private void loadQueTags() {
        LearnRecordApi
                .ready
                .getQueTags(mTaskId, mSubjectId, mChallengeId)
                .requestV2(this, new ReqCallBackV2<ReQueTags>() {
                    @Override
                    public void onReqSuccess(ReQueTags response) {
                        // A null wrapper or an empty tag list shows the empty state set in
                        // bindViewManager and does not advance the manager.
                        if (response.getWrapper() == null || CommonUtil.isEmpty(response.getWrapper().getTagViews())) {
                            mLoadingIndicatorView.empty();
                        } else {
                            mLoadingIndicatorView.success();
                            mTagsIdList = LearnHelper.toTagsIdList(response.getWrapper().getTagViews());
                            // The server's challenge id replaces the one from the intent and is
                            // what learnQuestion later passes on.
                            mChallengeId = response.getWrapper().getChallengeId();
                            isOut = response.getWrapper().getIsOut();
                            mCoachPracticeView.bindData(response, mSubjectId);
                            mTvNextStep.setVisibility(View.VISIBLE);
                            // Advances only after the practice view is bound, so onNext shows it
                            // already filled.
                            mViewManager.next();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        // Clears the error indicator and sends the manager back to step index 0, restarting the
        // flow.
        mLoadingIndicatorView.success();
        mViewManager.goStep(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to KnowledgePointDetailActivity.REQUEST_CODE with RESULT_OK; other results
        // are left to the base class.
        if (requestCode == KnowledgePointDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mCoachPracticeView.mKnowledgeRealTakeLayout.showVideoPop(rootView);
        }
    }
}

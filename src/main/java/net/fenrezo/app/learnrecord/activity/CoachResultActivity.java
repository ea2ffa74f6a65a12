/*
 * Shows the result of a coaching session in one of two modes. In diagnose mode the caller passes a
 * CoachResultParam, which fills the summary panel at once, while the submit-tag request loads the
 * knowledge-point details. In show mode, which is also used when the screen is opened from a
 * notification, all data comes from a task-result request keyed by the task id. Both success
 * handlers turn each knowledge point into a KnowledgeRealTakeLayout row through
 * convertGainPercent. requestApi reads the mode and ids that initParams stores, and
 * LoadingIndicatorView retries go back through requestApi.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.AchieveRewardDialog;
import net.fenrezo.app.learnrecord.view.KnowledgeRealTakeLayout;

/**
 * Registers this screen under the route path learnRecord/coachResult, so it can be reached by
 * route as well as through the two static starters below.
 */
@XLRouteAnno("learnRecord/coachResult")
public class CoachResultActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Bundle keys shared by the static starters and initParams; a starter and initParams must use
     * the same key for a value to arrive.
     */
    private static final String PARAM_RESULT_TYPE = "param_result_type";
    private static final String PARAM_FROM_STU = "param_from_stu";
    private static final String PARAM_PRACTISE_SELF = "param_practise_self";
    private static final String PARAM_COACHRESULT = "param_coachresultparma";
    private static final String PARAM_TASKID = "param_taskid";

    /**
     * Selects the data source: SHOW fetches everything by task id, while DIAGNOSE takes preview
     * numbers from a CoachResultParam and fetches tag details by challenge, subject and task id.
     */
    private static final int RESULT_TYPE_SHOW = 1;
    private static final int RESULT_TYPE_DIAGNOSE = 2;

    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewShadow;
    private TextView tvKnowledgePoint, tvAnswerCount, tvAnswerTime, tvAnswerRightRate, tvCoachResultDesc;
    private KnowledgeRealTakeLayout mViewKnowledgeRealTake;

    private boolean mFromStu = false;//是否学生进入
    private boolean mPractiseSelf; //是否自主提升的结果展示

    private String mTaskId, mChallengeId, mSubjectId;
    private int mResultType;
    private int mRestNum; //剩余题目数量
    private CoachResultParam mCoachResultParam;


    /**
     * Always marks the viewer as a student, so showBottomBtn will reveal the quit and continue
     * buttons once the data loads. The whole param object is serialized into the extras for
     * initParams to read back.
     */
    public static void showDiagnoseResult(@NonNull Context context, @NonNull CoachResultParam param) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_RESULT_TYPE, RESULT_TYPE_DIAGNOSE);
        bundle.putBoolean(PARAM_FROM_STU, true);
        bundle.putBoolean(PARAM_PRACTISE_SELF, param.mPractiseSelf);
        bundle.putSerializable(PARAM_COACHRESULT, param);

        Intent intent = new Intent(context, CoachResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike showDiagnoseResult, this asks LoginManager whether the current user is a student, so
     * a parent account opens the page without bottom buttons.
     */
    public static void showCoachResult(@NonNull Context context, @NonNull String taskId) {
        boolean fromStu = LoginManager.getInstance().isStudent();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_RESULT_TYPE, RESULT_TYPE_SHOW);
        bundle.putBoolean(PARAM_FROM_STU, fromStu);
        bundle.putBoolean(PARAM_PRACTISE_SELF, false);
        bundle.putString(PARAM_TASKID, taskId);

        Intent intent = new Intent(context, CoachResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_result);
        setStatusBarColor(Color.parseColor("#FF0076e4"));
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification launches carry no extras of their own, so the mode is forced to SHOW and
        // the task id comes from the notification id. In this case mCoachResultParam stays null.
        if (mIsFromNotification) {
            mResultType = RESULT_TYPE_SHOW;
            mFromStu = LoginManager.getInstance().isStudent();
            mPractiseSelf = false;
            mTaskId = this.getNotifyId();
        } else {
            Bundle bundle = this.getIntent().getExtras();
            // With no extras, every field keeps its default and mResultType stays 0, which
            // requestApi treats as SHOW with a null task id.
            if (bundle != null) {
                mResultType = bundle.getInt(PARAM_RESULT_TYPE);
                mFromStu = bundle.getBoolean(PARAM_FROM_STU);
                mPractiseSelf = bundle.getBoolean(PARAM_PRACTISE_SELF);
                // Only diagnose mode reads the serialized param. Its ids are copied into fields
                // because the diagnose request and the title-right click use them directly.
                if (mResultType == RESULT_TYPE_DIAGNOSE) {
                    mCoachResultParam = (CoachResultParam) bundle.getSerializable(PARAM_COACHRESULT);
                    mTaskId = mCoachResultParam.mTaskId;
                    mSubjectId = mCoachResultParam.mSubjectId;
                    mChallengeId = mCoachResultParam.mChallengeId;
                } else {
                    mTaskId = bundle.getString(PARAM_TASKID);
                }
            }
        }

        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 7);
    }


    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
        mViewKnowledgeRealTake = (KnowledgeRealTakeLayout) bindView(R.id.view_knowledge_real_take);
        tvKnowledgePoint = (TextView) bindView(R.id.tv_knowledge_point);
        tvAnswerCount = (TextView) bindView(R.id.tv_answer_count);
        tvAnswerTime = (TextView) bindView(R.id.tv_answer_time);
        tvAnswerRightRate = (TextView) bindView(R.id.tv_answer_right_rate);
        tvCoachResultDesc = (TextView) bindView(R.id.tv_coach_result_desc);
        mViewShadow = bindView(R.id.title_shadow);
        CustomScrollView scrollView = (CustomScrollView) bindView(R.id.sv_result_container);
        // Drives the title bar's transparent-to-solid switch; see OnScrollListenerImpl.
        scrollView.setOnScrollListener(new OnScrollListenerImpl());
        bindViewWithClick(R.id.title_left_image);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.title_right_text));

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.view_loadingindicator);
        // Hands the scroll view to the loading indicator, so the content area is covered while
        // loading or on error until success() is called.
        mLoadingIndicatorView.readyForWork(this, scrollView);
    }

    /**
     * Called from both success handlers, so the quit and continue buttons appear only after data
     * has loaded, and only for student viewers.
     */
    private void showBottomBtn() {
        if (mFromStu) {
            bindView(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            bindViewWithClick(R.id.tv_bottom_btn_quit);
            bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
        }
    }


    @Override
    public void onErrorReLoadData() {
        requestApi();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        requestApi();
    }

    private void requestApi() {
        mLoadingIndicatorView.loading();
        // In diagnose mode the summary panel is filled straight from the caller's numbers while
        // the network request is in flight. mRestNum must be set here because onBeingExerciseClick
        // reads it, and this mode never computes it from a response.
        if (mResultType == RESULT_TYPE_DIAGNOSE) {
            requestDiagnoseResultAPI();
            this.mRestNum = mCoachResultParam.mRestNum;
            setResultPanelPreviewData(mCoachResultParam.mAnswerNum,
                    mCoachResultParam.mUseTime,
                    mCoachResultParam.mRate,
                    mRestNum);
        } else {
            requestViewCoachResultAPI();
        }
    }

    /**
     * restNum decides the description line. For example, restNum 3 shows "距离完成全部题目还有 3 题!" with
     * the 3 colored through HTML. restNum 0 or less shows the completion sentence in orange,
     * addressed to "您" for a student or to the current child's name otherwise. Self-practice
     * results hide the line altogether.
     */
    private void setResultPanelPreviewData(int answerCount, String useTime, String rate, int restNum) {
        tvAnswerCount.setText(String.valueOf(answerCount));
        tvAnswerTime.setText(useTime);
        tvAnswerRightRate.setText(rate);

        if (mPractiseSelf) {
            tvCoachResultDesc.setVisibility(View.GONE);
        } else {
            tvCoachResultDesc.setVisibility(View.VISIBLE);
            if (restNum <= 0) {
                String name = mFromStu ? "您" : LoginManager.getInstance().getCurChild().getStudentName();
                tvCoachResultDesc.setText(String.format("%s已完成了全部题目！", name));
                tvCoachResultDesc.setTextColor(Color.parseColor("#FFFF7747"));

            } else {
                String desc = String.format("距离完成全部题目还有 %s 题!", HtmlUtil.wrapColor(String.valueOf(restNum), "#FF7747"));
                tvCoachResultDesc.setText(Html.fromHtml(desc));
            }
        }
    }

    private void requestDiagnoseResultAPI() {
        LearnRecordApi.ready
                .getSubmitTagInfo(this.mChallengeId, this.mSubjectId, this.mTaskId)
                .requestV2(this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
                    @Override
                    public void onReqSuccess(CoachDiagnoseResultDTO result) {
                        // A reply with no wrapper counts as a load error, even though the request
                        // itself succeeded.
                        if (result.wrapper == null) {
                            mLoadingIndicatorView.error();
                        } else {
                            onReqSuccessHandle(result.wrapper);
                            mLoadingIndicatorView.success();

                            // Posting RefreshSmartCompetitionEvent after a successful load lets
                            // event-bus subscribers reload their competition data.
                            if (mResultType == RESULT_TYPE_DIAGNOSE) {
                                EventBusManager.post(new RefreshSmartCompetitionEvent());
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);

                    }
                });
    }

    /**
     * Builds one row per result tag and fills the shared panels. Subject ids come from
     * mCoachResultParam, so this handler relies on diagnose mode having set that param.
     */
    private void onReqSuccessHandle(CoachDiagnoseResultDTO.WrapperBean data) {
        showBottomBtn();
        setNewMasterPointCount(data.newTagNum);

        if (!CommonUtil.isEmpty(data.resultTag)) {
            List<KnowledgeRealTakeLayout.Data> realTakes = new ArrayList<>(data.resultTag.size());
            for (CoachDiagnoseResultDTO.WrapperBean.ResultTagBean knowledge : data.resultTag) {
                // kmd is scaled to a whole percentage by truncation; for example, 0.678 becomes
                // 67.
                int currentProgress = (int) (knowledge.kmd * 100);
                Pair<String, Integer> pair = convertGainPercent(knowledge.changeNum, knowledge.hasGrasp);
                KnowledgeRealTakeLayout.Data realTake = new KnowledgeRealTakeLayout.Data(knowledge.tName, knowledge.hasMoocs, currentProgress, pair.first);
                realTake.setChangeProgress(pair.second);
                realTake.setTagId(knowledge.tId);
                realTake.setSubjectId(mCoachResultParam.mSubjectId);
                realTakes.add(realTake);
            }
            mViewKnowledgeRealTake.bindData(realTakes);
        }

        //达成奖励
        if (!mPractiseSelf && data.itgNum > 0 && isAlive()) {
            final AchieveRewardDialog achieveRewardDialog = new AchieveRewardDialog(getMyActivity());
            achieveRewardDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    achieveRewardDialog.dismiss();
                }
            });
            achieveRewardDialog.showAward(String.valueOf(data.itgNum));
        }
    }

    private void setNewMasterPointCount(String newCount) {
        String masterKnowledge = String.format("新掌握知识点 %s个", newCount);
        tvKnowledgePoint.setText(masterKnowledge);
    }

    /**
     * Returns the HTML label and the signed percent used as the row's change progress. For
     * example, changeNum 0.253 gives percent 25 and a green "+ 25%", and -0.1 gives -10 and a red
     * "- 10%". Exactly 0 gives a white "+ 0%". Because of truncation, 0.004 gives percent 0 but a
     * green "+ 0%". The mastered or not-mastered tag is appended after four non-breaking spaces.
     */
    private Pair<String, Integer> convertGainPercent(float changeNum, boolean caught) {
        int percent;
        String changeText;
        if (Float.compare(changeNum, 0) == 0) {
            changeText = HtmlUtil.wrapColor("+ 0%", "#FFFFFF");
            percent = 0;
        } else if (Float.compare(changeNum, 0) > 0) {
            percent = (int) (changeNum * 100);
            changeText = HtmlUtil.wrapColor(String.format("+ %s%%", Math.abs(percent)), "#1bff0d");
        } else {
            percent = (int) (changeNum * 100);
            changeText = HtmlUtil.wrapColor(String.format("- %s%%", Math.abs(percent)), "#ff826a");
        }
        String caughtText = caught ? HtmlUtil.wrapColor("已掌握", "#1bff0d") : HtmlUtil.wrapColor("未掌握", "#ffffff");

        String result = String.format("%s&nbsp;&nbsp;&nbsp;&nbsp;%s", changeText, caughtText);

        //主要传过去做进度条的
        return new Pair<>(result, percent);
    }


    /**
     * Unlike the diagnose request, this one passes no activity to requestV2.
     */
    private void requestViewCoachResultAPI() {
        LearnRecordApi.ready
                .getCoachTaskResult(mTaskId)
                .requestV2(new ReqCallBackV2<CoachTaskResultDTO>() {
                    @Override
                    public void onReqSuccess(CoachTaskResultDTO coachStuTaskResultDTO) {
                        if (coachStuTaskResultDTO.wrapper == null) {
                            mLoadingIndicatorView.error();
                        } else {
                            onReqSuccessHandle(coachStuTaskResultDTO.wrapper);
                            mLoadingIndicatorView.success();
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    private void onReqSuccessHandle(CoachTaskResultDTO.WrapperBean data) {
        // The subject id is stored from the response, because in this mode it is not known
        // beforehand and onBeingExerciseClick needs it.
        this.mSubjectId = data.subjectId;
        showBottomBtn();
        // useTime arrives in milliseconds and is cut to whole seconds before formatting; for
        // example, 125400 becomes 125.
        String useTime = DateTimeUtil.formatSecondForClockFriendly((int) (data.useTime / 1000));
        // Remaining questions equal total minus submitted; for example, 10 questions with 7
        // submitted leave 3.
        int restNum = data.questNum - data.submitNum;
        this.mRestNum = restNum;
        setResultPanelPreviewData(data.submitNum, useTime, data.accuracy, restNum);
        setNewMasterPointCount(data.newMasteredCount);
        if (!CommonUtil.isEmpty(data.knowledges)) {
            List<KnowledgeRealTakeLayout.Data> realTakes = new ArrayList<>(data.knowledges.size());
            for (CoachTaskResultDTO.WrapperBean.KnowledgesBean knowledge : data.knowledges) {
                // A nonzero existResource marks the knowledge point as having guide material,
                // which fills the same flag as hasMoocs in diagnose mode.
                boolean hasGuide = CommonUtil.isNotZero(knowledge.existResource);
                int currentProgress = (int) (knowledge.kmd * 100);
                Pair<String, Integer> pair = convertGainPercent(knowledge.changeNum, knowledge.hasGrasp);
                KnowledgeRealTakeLayout.Data realTake = new KnowledgeRealTakeLayout.Data(knowledge.knowledgeName, hasGuide, currentProgress, pair.first);
                realTake.setChangeProgress(pair.second);
                realTake.setTagId(knowledge.knowledgeId);
                realTake.setSubjectId(data.subjectId);
                realTakes.add(realTake);
            }
            mViewKnowledgeRealTake.bindData(realTakes);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // The title back arrow and the bottom quit button share the finish path, so both return
        // RESULT_OK.
        if (id == R.id.title_left_image || id == R.id.tv_bottom_btn_quit) {
            onFinishClick();

        } else if (id == R.id.title_right_text) {
            onTitleRightTextClick();

        } else if (id == R.id.tv_bottom_btn_being_exercise) {
            onBeingExerciseClick();
        }
    }


    /**
     * A task id is passed only while questions remain. With none left, continueTaskId stays null.
     * Diagnose mode continues with the param's own continue id, and other modes reuse the shown
     * task id. The screen closes after the next one starts.
     */
    private void onBeingExerciseClick() {
        String continueTaskId = null;
        if (mRestNum > 0) {
            continueTaskId = mCoachResultParam != null ? mCoachResultParam.mContinueTaskId : mTaskId;
        }
        CoachSmartQuestionActivity.start(this, continueTaskId, mSubjectId, mChallengeId);

        onFinishClick();
    }

    @Override
    public void onBackPressed() {
        onFinishClick();
    }

    private void onFinishClick() {
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * Diagnose mode opens the current answers for the challenge and task, with the back label
     * cleared for self-practice. Other modes open the task's history.
     */
    private void onTitleRightTextClick() {
        if (mResultType == RESULT_TYPE_DIAGNOSE) {
            String backText = mPractiseSelf ? "" : "历史答题";
            AnswerQuestionActivity.startByCurrent(this, mChallengeId, mTaskId, "答题情况", backText);
        } else {
            AnswerQuestionActivity.startByHistory(this, mTaskId, "答题情况", "");
        }
    }

    private void showVideoPop() {
        mViewKnowledgeRealTake.showVideoPop(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the knowledge-point detail screen returns OK, the layout shows its video popup
        // anchored on the root view.
        if (requestCode == KnowledgePointDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showVideoPop();
        }
    }

    /**
     * Once the scroll passes 40dp, the action bar turns solid blue and its shadow appears. Below
     * that it goes transparent and the shadow is hidden.
     */
    private class OnScrollListenerImpl implements CustomScrollView.OnScrollListener {
        int baseScrollPixel = DisplayUtil.dip2px(40);
        int actionBarColor = Color.parseColor("#FF0076e4");

        @Override
        public void onScroll(int scrollY) {
            if (scrollY >= baseScrollPixel) {
                mXLActionbarLayout.setBackgroundColor(actionBarColor);
                mViewShadow.setVisibility(View.VISIBLE);
            } else {
                mXLActionbarLayout.setBackgroundResource(R.color.transparent);
                mViewShadow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Carries the preview numbers and ids for diagnose mode. It is Serializable so it can travel
     * in the intent bundle, and the activity reads its private fields directly.
     */
    public static class CoachResultParam implements Serializable {
        private static final long serialVersionUID = -3428389567790639125L;
        private boolean mPractiseSelf;//是否自主提升结果展示
        private String mTaskId;
        /**
         * Used only by onBeingExerciseClick, in place of mTaskId, when questions remain.
         */
        private String mContinueTaskId;
        private String mSubjectId;
        private String mChallengeId;
        private int mAnswerNum;
        private int mRestNum;
        private String mUseTime;
        private String mRate;

        public void setChallengeId(String mChallengeId) {
            this.mChallengeId = mChallengeId;
        }

        public void setSubjectId(String mSubjectId) {
            this.mSubjectId = mSubjectId;
        }

        public void setTaskId(String mTaskId) {
            this.mTaskId = mTaskId;
        }

        public void setContinueTaskId(String mContinueTaskId) {
            this.mContinueTaskId = mContinueTaskId;
        }

        public void setRate(String mRate) {
            this.mRate = mRate;
        }

        public void setRestNum(int mRestNum) {
            this.mRestNum = mRestNum;
        }

        public void setAnswerNum(int mAnswerNum) {
            this.mAnswerNum = mAnswerNum;
        }

        public void setUseTime(String mUseTime) {
            this.mUseTime = mUseTime;
        }

        public void setPractiseSelf(boolean practiseSelf) {
            mPractiseSelf = practiseSelf;
        }
    }
}

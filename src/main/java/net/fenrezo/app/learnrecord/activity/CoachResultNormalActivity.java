/*
 * Shows the result screen after a coaching practice. It reads a LearnQuestionNormalParam from the
 * intent, or from notification values when opened from a notification. requestApi then picks one
 * of two result APIs depending on isSelfModel. Both success paths fill the time and accuracy panel
 * and turn each knowledge entry into a SmartQuestionRealTakeLayout.Data, using convertGainPercent
 * for the coloured change text, and store the response (data or parentModelData) for the share
 * screen. When the screen is not opened from a notification, the challenge award list is also
 * fetched and shown in a popup whose button claims the reward.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewRecyclerHelper;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.RE_ChallengeAwardList;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.BonusCardView;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;
import net.fenrezo.app.learnrecord.view.SmartQuestionRealTakeLayout;

import org.greenrobot.eventbus.Subscribe;

import fenrezo.android.ui.ProgressLoadingButton;

/**
 * Route path for the annotation-driven router; starter is the direct way to open this screen.
 */
@XLRouteAnno(path = "learnRecord/coachResultV2")
public class CoachResultNormalActivity extends CoachResultV2Activity {

    /**
     * Shared request param; every API call and navigation reads challengeId, subjectId or taskId
     * from it, so initParams must set it before requestApi runs.
     */
    LearnQuestionNormalParam mCoachResultParam;

    private TextView tvAnswerRightRate;
    private SmartQuestionRealTakeLayout mViewKnowledgeRealTake;
    private ImageView mIvCoachSelfIcon;
    private UserImageHelper mUserImageHelper;

    /**
     * Set only by the diagnose (self model) path; when non-null it is preferred over
     * parentModelData for the screenshot share.
     */
    CoachDiagnoseResultDTO.WrapperBean data;
    /**
     * Set only by the task-result path; used for sharing when data is null.
     */
    CoachTaskResultDTO.WrapperBean parentModelData;

    /**
     * Stores the param under PARAM_COACHRESULT, the same key initParams reads back.
     */
    public static void starter(@NonNull Context context, @NonNull LearnQuestionNormalParam resultParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_COACHRESULT, resultParam);

        Intent intent = new Intent(context, CoachResultNormalActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy so updateSelfImage only receives events while
        // the activity exists.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }

    /**
     * Rebinds the avatar whenever an ObtainImageSuccessEvent arrives, repeating the initial bind
     * done in initViews.
     */
    @Subscribe
    public void updateSelfImage(ObtainImageSuccessEvent obtainImageSuccessEvent) {
        LearnHelper.bindSelfImage(this, mIvCoachSelfIcon);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // From a notification the param is built from notification values; only taskId, subjectId
        // and subjectName are filled, so other fields keep their defaults.
        if (mIsFromNotification) {
            mCoachResultParam = new LearnQuestionNormalParam();
            mCoachResultParam.taskId = getNotifyParam("TASK_ID");

            mCoachResultParam.subjectId = getNotifyParam("SUBJECT_ID");
            mCoachResultParam.subjectName = getNotifyParam("SUBJECT_NAME");

            mUserImageHelper = new UserImageHelper(this, true);

        } else {
            // Otherwise the param comes from the extras written by starter; with no extras it
            // stays null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mCoachResultParam = (LearnQuestionNormalParam) bundle.getSerializable(PARAM_COACHRESULT);
            }
        }
    }

    @Override
    protected void initViews() {
        // super.initViews must run first because it binds mXLActionbarLayout and
        // mLoadingIndicatorView, which are used below.
        super.initViews();

        tvAnswerRightRate = (TextView) bindView(R.id.tv_answer_right_rate);
        mViewKnowledgeRealTake = (SmartQuestionRealTakeLayout) bindView(R.id.view_knowledge_real_take);
        mIvCoachSelfIcon = (ImageView) bindView(R.id.iv_coach_self_icon);

        // Passes this activity as the listener, whose onErrorReLoadData reruns requestApi,
        // together with the result container, the iv_buddha_light view and the share entry.
        mLoadingIndicatorView.readyForWork(this,
                bindView(R.id.lr_learn_result_container), bindView(R.id.iv_buddha_light), mXLActionbarLayout.getTitleRightTextView());
        LearnHelper.bindSelfImage(this, mIvCoachSelfIcon);
    }

    /**
     * Hides the share entry when UserLimitManager reports the given limit key; it is called only
     * after a successful result load.
     */
    private void checkLimit() {
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // Awards are fetched only when the screen is reached directly, not from a notification.
        if (!mIsFromNotification) {
            obtainAward();
        }
    }

    /**
     * Fetches awards for the current challenge and task. A null wrapper is sent to onReqFailed
     * with empty codes so the failure toast shows. An empty award list with itgNum <= 0 shows
     * nothing; any other result opens the popup.
     */
    public void obtainAward() {
        LearnRecordApi.ready.getChallengeAwardList(mCoachResultParam.challengeId, mCoachResultParam.taskId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeAwardList>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeAwardList result) {
                        RE_ChallengeAwardList.WrapperBean wrapper = result.wrapper;
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        if (CommonUtil.isEmpty(wrapper.awardList) && wrapper.itgNum <= 0) {
                            return;
                        }
                        showReward(wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast(errorCode, "获取奖励失败");
                    }
                });
    }

    /**
     * Inflates the popup body at a fixed 280dp width and content height.
     */
    public View getView() {
        View inflate = View.inflate(this, R.layout.layout_question_result_reward, null);
        inflate.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        return inflate;
    }

    /**
     * Opens the bonus popup with getView as its content; onLoad fills it once the view exists and
     * returns early when the view is null.
     */
    public void showReward(final RE_ChallengeAwardList.WrapperBean wrapper) {
        LearnHelper.alertBonus(this, getRootView(), getView(), "答题奖励", "领取奖励", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View view, final PopupWindow popupWindow) {
                if (view == null) {
                    return;
                }
                final BonusCardView bcParentReward = (BonusCardView) view.findViewById(R.id.bc_parent_reward);
                LinearLayout blRewardContainer = (LinearLayout) view.findViewById(R.id.bl_reward_container);
                TextView tvTitleRewardParent = (TextView) view.findViewById(R.id.tv_parent_title);
                TextView tvTitleReward = (TextView) view.findViewById(R.id.tv_reward_title);
                ProgressLoadingButton tvGetBonus = (ProgressLoadingButton) view.findViewById(R.id.tv_getBonus);

                tvGetBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed first, then the claim request is sent; receiveReward
                        // passes no callback.
                        popupWindow.dismiss();
                        receiveReward();
                    }
                });

                // Child reward cards come from toUserSignList; when that list is empty the reward
                // title is hidden and the parent title gets a 25dp top margin.
                updateRewardView(blRewardContainer, wrapper.toUserSignList());
                if (CommonUtil.isEmpty(wrapper.toUserSignList())) {
                    tvTitleReward.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvTitleRewardParent.getLayoutParams();
                    layoutParams.setMargins(0, DisplayUtil.dip2px(25), 0, 0);
                } else {
                    tvTitleReward.setVisibility(View.VISIBLE);
                }

                // The parent reward card shows only for a positive itgNum and is bound with one
                // label and the flower icon.
                if (wrapper.itgNum <= 0) {
                    tvTitleRewardParent.setVisibility(View.GONE);
                    bcParentReward.setVisibility(View.GONE);
                } else {
                    tvTitleRewardParent.setVisibility(View.VISIBLE);
                    bcParentReward.setVisibility(View.VISIBLE);
                    ArrayList<String> list = new ArrayList<>(1);
                    list.add("云朵");
                    bcParentReward.bindData(R.mipmap.lr_icon_white_flower, wrapper.itgNum, list);
                }
            }
        });

    }

    public void receiveReward() {
        LearnRecordApi.ready.getChallengeReward(mCoachResultParam.challengeId, mCoachResultParam.taskId).requestV2(this, null);
    }


    /**
     * ViewRecyclerHelper fills the container from the list; onCreate supplies new 60x100dp cards
     * and onRecycler binds each UserSignDTO to a view.
     */
    private void updateRewardView(LinearLayout container, List<UserSignDTO> list) {
        ViewRecyclerHelper.recyclerView(container, list, new ViewRecyclerHelper.ViewFactory() {
            @Override
            public View onCreate() {
                BonusCardView view = new BonusCardView(CoachResultNormalActivity.this);
                view.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(100)));
                return view;
            }

            @Override
            public void onRecycler(Object content, View itemView) {
                // The instanceof check skips any child that is not a BonusCardView.
                if (itemView instanceof BonusCardView) {
                    ((BonusCardView) itemView).bindData((UserSignDTO) content);
                }

            }
        });
    }

    @Override
    protected void requestApi() {
        // Loading is shown before either request; the request callbacks later switch the indicator
        // to success or error.
        mLoadingIndicatorView.loading();

        // In self model the panel is filled at once from the param's mUseTime and rate; the task
        // path fills it from the response instead.
        if (mCoachResultParam.isSelfModel()) {
            requestDiagnoseResultAPI();

            setResultPanelPreviewData(mCoachResultParam.mUseTime, mCoachResultParam.rate);
        } else {
            requestViewCoachResultAPI();
        }
    }

    @Override
    protected void onBeingExerciseClick() {
        // Clears taskId on the shared param before handing it to the practice screen, then
        // finishes with RESULT_OK.
        mCoachResultParam.taskId = "";
        PracticeBeginActivity.show(this, mCoachResultParam);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void goHistory() {
        // Self model opens the current answers by challengeId and taskId; otherwise the history is
        // opened by taskId alone.
        if (mCoachResultParam.isSelfModel()) {
            AnswerQuestionActivity.startByCurrent(this, mCoachResultParam.challengeId, mCoachResultParam.taskId, "答题情况", "");
        } else {
            AnswerQuestionActivity.startByHistory(this, mCoachResultParam.taskId, "答题情况", "");
        }
    }


    /**
     * A null wrapper counts as an error. On success the bottom buttons appear and the knowledge
     * list is bound, then loading ends and the limit check runs.
     */
    private void requestDiagnoseResultAPI() {
        LearnRecordApi.ready.getSubmitTagInfo(mCoachResultParam.challengeId, mCoachResultParam.subjectId, mCoachResultParam.taskId).requestV2(this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
            @Override
            public void onReqSuccess(CoachDiagnoseResultDTO result) {
                if (result.wrapper == null) {
                    mLoadingIndicatorView.error();
                    return;
                }

                showBottomBtn();
                onReqSuccessHandle(result.wrapper);

                mLoadingIndicatorView.success();
                checkLimit();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }


    /**
     * Same flow as the diagnose request, but time and accuracy come from the response.
     */
    private void requestViewCoachResultAPI() {
        LearnRecordApi.ready.getCoachTaskResult(mCoachResultParam.taskId).requestV2(this, new ReqCallBackV2<CoachTaskResultDTO>() {
            @Override
            public void onReqSuccess(CoachTaskResultDTO result) {
                if (result.wrapper == null) {
                    mLoadingIndicatorView.error();
                    return;
                }

                showBottomBtn();
                onReqSuccessHandle(result.wrapper);

                setResultPanelPreviewData(result.wrapper.useTime, result.wrapper.accuracy);

                mLoadingIndicatorView.success();
                checkLimit();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Stores the task result for sharing, fills the panel, then maps each knowledge to a row. kmd
     * is scaled to a percent and truncated, so 0.756 gives 75. An empty knowledge list leaves the
     * row view unbound.
     */
    void onReqSuccessHandle(CoachTaskResultDTO.WrapperBean modelData) {
        this.parentModelData = modelData;
        setResultPanelPreviewData(modelData.useTime, modelData.accuracy);

        if (CommonUtil.isEmpty(modelData.knowledges))
            return;
        List<SmartQuestionRealTakeLayout.Data> mDataList = new ArrayList<>(modelData.knowledges.size());
        for (CoachTaskResultDTO.WrapperBean.KnowledgesBean knowledgesBean : modelData.knowledges) {
            // existResource becomes the hasMoocs flag through the non-zero check.
            boolean hasMoocs = CommonUtil.isNotZero(knowledgesBean.existResource);
            int kmd = (int) (knowledgesBean.kmd * 100);
            Pair<String, Integer> convertedGainPercent = convertGainPercent(knowledgesBean.changeNum, knowledgesBean.hasGrasp);

            SmartQuestionRealTakeLayout.Data data = new SmartQuestionRealTakeLayout.Data(
                    knowledgesBean.knowledgeName, hasMoocs, kmd, convertedGainPercent.first, knowledgesBean.changeStar);
            data.setChangeProgress(convertedGainPercent.second);
            data.setTagId(knowledgesBean.knowledgeId);
            data.setSubjectId(modelData.subjectId);
            mDataList.add(data);
        }
        mViewKnowledgeRealTake.bindData(mDataList);
    }

    private void showBottomBtn() {
        bindView(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
        bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
    }


    /**
     * Diagnose variant: stores the result in data, so sharing uses it. It maps resultTag rows the
     * same way but takes subjectId from the param, not the response.
     */
    void onReqSuccessHandle(CoachDiagnoseResultDTO.WrapperBean modelData) {
        data = modelData;
        if (CommonUtil.isEmpty(modelData.resultTag))
            return;
        List<SmartQuestionRealTakeLayout.Data> mDataList = new ArrayList<>(modelData.resultTag.size());
        for (CoachDiagnoseResultDTO.WrapperBean.ResultTagBean knowledgesBean : modelData.resultTag) {
            int kmd = (int) (knowledgesBean.kmd * 100);
            Pair<String, Integer> convertedGainPercent = convertGainPercent(knowledgesBean.changeNum, knowledgesBean.hasGrasp);

            SmartQuestionRealTakeLayout.Data data = new SmartQuestionRealTakeLayout.Data(
                    knowledgesBean.tName, knowledgesBean.hasMoocs, kmd, convertedGainPercent.first, knowledgesBean.changeStar);
            data.setChangeProgress(convertedGainPercent.second);
            data.setTagId(knowledgesBean.tId);
            data.setSubjectId(mCoachResultParam.subjectId);
            mDataList.add(data);
        }
        mViewKnowledgeRealTake.bindData(mDataList);
    }

    /**
     * Returns the HTML change text and the integer percent. changeNum 0.125 gives 12 and a green
     * "+ 12%", -0.25 gives -25 and a red "- 25%", and exactly 0 gives a white "+ 0%". A small
     * positive such as 0.004 truncates to 0 but still takes the green branch. The mastery label in
     * green or white is appended after the change text.
     */
    private Pair<String, Integer> convertGainPercent(float changeNum, boolean hasGrasp) {
        String gainPercent;
        int resultGainPercent;
        if (Float.compare(changeNum, 0) == 0) {
            gainPercent = HtmlUtil.wrapColor("+ 0%", "#FFFFFF");
            resultGainPercent = 0;
        } else if (Float.compare(changeNum, 0) > 0) {
            resultGainPercent = (int) (changeNum * 100);
            gainPercent = HtmlUtil.wrapColor(String.format("+ %s%%", Math.abs(resultGainPercent)), "#1bff0d");
        } else {
            resultGainPercent = (int) (changeNum * 100);
            gainPercent = HtmlUtil.wrapColor(String.format("- %s%%", Math.abs(resultGainPercent)), "#ff826a");
        }

        // The four &nbsp; keep the gap between change and mastery text when rendered as HTML.
        String gainPercentString = String.format(
                "%s&nbsp;&nbsp;&nbsp;&nbsp;%s",
                gainPercent,
                hasGrasp ? HtmlUtil.wrapColor("已掌握", "#1bff0d")
                        : HtmlUtil.wrapColor("未掌握", "#ffffff"));
        return new Pair<>(gainPercentString, resultGainPercent);
    }

    /**
     * useTime is in milliseconds and is truncated to whole seconds, so 65400 shows 65; rate is
     * shown as given.
     */
    void setResultPanelPreviewData(long useTime, String rate) {
        tvAnswerTime.setText(String.format(Locale.CHINESE, "用时:%d秒", TimeUnit.MILLISECONDS.toSeconds(useTime)));
        tvAnswerRightRate.setText(String.format(Locale.CHINESE, "正确率:%s", rate));
    }

    /**
     * super.onClick handles the back, quit, history and begin buttons; here only the share entry
     * is handled, passing whichever result was stored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_text) {
            if (data != null) {
                ScreenShotNormalResultActivity.start(this, mCoachResultParam, data);
            } else {
                ScreenShotNormalResultActivity.start(this, mCoachResultParam, parentModelData);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_result_v2;
    }
}

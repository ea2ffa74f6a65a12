/*
 * Shows the result of an endless challenge run, using data the caller hands over in the intent
 * instead of loading it. start packs the run parameters and the result, initParams unpacks them
 * after the parent's own setup, and requestApi is replaced by updateUI, so no request is made.
 * updateUI fills the rank lines, the reward, the time, the passed-level count and the record
 * badge. The continue and history actions reuse mParam to start a new run or open the endless
 * history.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class CoachResultEndlessActivity extends CoachResultV2Activity {
    private static final String PARAM_BEAN = "PARAM_BEAN";
    /**
     * Extra key for the result, shared by start, initParams and any screen that reads the same
     * extra.
     */
    public static final String RESULT = "RESULT";

    ImageView mTvResultRecordLabel;
    TextView mTvResultGradeRank;
    TextView mTvResultGlobalRank;
    ImageView mIvCoachSelfIcon;
    TextView mTvRewardCouldCount;
    TextView mTvPassCount;

    protected ReEndlessResult.WrapperBean mResult;


    //<editor-fold desc="跳转">
    public static void start(Context context, LearnQuestionEndlessParam bean, ReEndlessResult.WrapperBean result) {
        Intent intent = new Intent(context, CoachResultEndlessActivity.class);
        intent.putExtra(PARAM_BEAN, bean);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }
    //</editor-fold>
    private LearnQuestionEndlessParam mParam;

    @Override
    protected void initViews() {
        super.initViews();
        mTvResultRecordLabel = (ImageView) bindView(R.id.tv_endless_result_record_label);
        mTvResultGradeRank = (TextView) bindView(R.id.tv_endless_result_grade_rank);
        mTvResultGlobalRank = (TextView) bindView(R.id.tv_endless_result_global_rank);
        mIvCoachSelfIcon = (ImageView) bindView(R.id.iv_coach_self_icon);
        mTvRewardCouldCount = (TextView) bindView(R.id.tv_endless_reward_could_count);
        mTvPassCount = (TextView) bindView(R.id.tv_pass_count);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
        bindViewWithClick(R.id.tv_bottom_btn_being_exercise);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_endless_result_container),
                                           mTvRewardCouldCount, bindView(R.id.iv_buddha_light),
                                           mXLActionbarLayout.getTitleRightTextView());
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Both extras are optional. If they are missing, mResult stays null and updateUI leaves
        // the screen unfilled.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mParam = (LearnQuestionEndlessParam) bundle.getSerializable(PARAM_BEAN);
            mResult = (ReEndlessResult.WrapperBean) bundle.getSerializable(RESULT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_endless_result;
    }

    @Override
    protected void requestApi() {
        //data already
        updateUI();

    }

    public void updateUI() {
        if (mResult == null)
            return;
        mIvCoachSelfIcon.setImageResource(LearnHelper.getBadgeSrc(mResult.getColorLevel()));
        // Rank values are printed as whole percents; for example, a national rank of 85 reads
        // "战胜85%全国同学" with the number in orange.
        mTvResultGlobalRank.setText(HtmlUtil.fromHtml(String.format(Locale.CHINESE,
                                                                    "战胜<font color='#ffad39'>%d%%</font>全国同学",
                                                                    mResult.getNationalRank())));
        mTvResultGradeRank.setText(HtmlUtil.fromHtml(String.format(Locale.CHINESE,
                                                                   "战胜<font color='#ffad39'>%d%%</font>%s同学",
                                                                   mResult.getGradeRank(),
                                                                   mResult.getStuGradeName())));
        // A reward of 0 hides the reward text. Any other value is shown as the cloud reward count.
        if (mResult.getItgNum() == 0) {
            mTvRewardCouldCount.setVisibility(View.GONE);
        } else {
            mTvRewardCouldCount.setVisibility(View.VISIBLE);
            mTvRewardCouldCount.setText(String.format(Locale.CHINESE, "获得%d云朵奖励", mResult.getItgNum()));
        }
        // Milliseconds are converted by truncation; for example, 95800 shows "用时:95秒".
        tvAnswerTime.setText(String.format(Locale.CHINESE, "用时:%d秒", TimeUnit.MILLISECONDS.toSeconds(mResult.getUseTime())));
        mTvPassCount.setText(String.valueOf(mResult.getDegree()));

        // Result types 1 to 6 map to record-label images, and any other value maps to 0, which
        // hides the label. Clearing the image with 0 first drops the old drawable before the new
        // one is set.
        int mark = getResultRecord(mResult.getResultType());
        if (mark == 0) {
            mTvResultRecordLabel.setVisibility(View.GONE);
        } else {
            mTvResultRecordLabel.setImageResource(0);
            mTvResultRecordLabel.setImageResource(mark);
        }


        // When UserLimitManager reports a limit for this key, the title right text is hidden,
        // which also removes the screenshot entry.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
        }
    }

    private int getResultRecord(int type) {
        switch (type) {
            case 1:
                return R.mipmap.icon_season_self_record_label;
            case 2:
                return R.mipmap.icon_self_record_label;
            case 3:
                return R.mipmap.icon_season_grade_record_label;
            case 4:
                return R.mipmap.icon_season_grobal_record_lable;
            case 5:
                return R.mipmap.icon_grade_record_lable;
            case 6:
                return R.mipmap.icon_grobal_record_lable;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_right_text) {
            // Passes the same result object to the screenshot screen, so it renders without
            // another request.
            ScreenShotEndlessResultActivity.start(this, mResult);
        }
    }

    @Override
    protected void onBeingExerciseClick() {
        LearnQuestionEndLessActivity.start(this, mParam);
        finish();
    }

    @Override
    public void goHistory() {
        AnswerQuestionActivity.startByEndlessHistory(this, mParam.challengeId, "答题情况", "");
    }

}

/*
 * Shows the result of a smart-work challenge: right and wrong counts, time used, level, tip and
 * reward icon. It also chooses between a continue row and a try-again button. start() passes the
 * result object, the unit id and the work id; initViews binds the views and then calls updateUI to
 * fill them. The actions either open SmartWorkQuestionActivity to review the challenge or to
 * answer again, or close the screen.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartWorkResult;
import net.fenrezo.xuelets.homework.view.HomeworkTargetView;

public class SmartWorkResultActivity extends XLBaseActivity {

    /**
     * Private keys: the extras are built only by start().
     */
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    private static final String PARAM_RENDER_DTO = "PARAM_RENDER_DTO";
    XLActionbarLayout mXlActionHkResult;
    RatioImageView mIvResultFlashLight;
    ImageView mIvResultRewardPic;
    SpillFlowerView mSpillFlowerHkResult;
    Button mBtResultTryAgain;
    TextView mIvResultTip;
    TextView mTvHomeworkResultSuggest;
    HomeworkTargetView mHomeworkTargetView;
    TextView mTvHwChallengeRightCount;
    TextView mTvHwChallengeWrongCount;
    TextView mTvHwChallengeTime;
    LinearLayout mLlSmartContinueContainer;

    M_SmartWorkResult mSmartWorkResult;
    private String mUnitId;
    private String mWorkId;

    /**
     * Launched without a result; nothing is returned to the caller.
     */
    public static void start(Context context, M_SmartWorkResult smartWorkResult, String unitId, String workId) {
        Intent intent = new Intent(context, SmartWorkResultActivity.class);
        intent.putExtra(PARAM_RENDER_DTO, smartWorkResult);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_WORK_ID, workId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.hw_activity_smart_work_result);
    }

    @Override
    protected void initParams() {
        mSmartWorkResult = (M_SmartWorkResult) getIntent().getSerializableExtra(PARAM_RENDER_DTO);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // Calls writeDotCluster with a fixed code and count each time the parameters are read.
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 8);
    }

    private void updateUI() {
        // Without a result object the views keep their layout defaults.
        if (mSmartWorkResult == null) {
            return;
        }
        // Initial visibility from canRePlay; the score check below may override it.
        mBtResultTryAgain.setVisibility(mSmartWorkResult.canRePlay() ? View.VISIBLE : View.GONE);

        mHomeworkTargetView.bindData(mSmartWorkResult);


        mTvHwChallengeRightCount.setText(String.valueOf(mSmartWorkResult.rightNum));
        // Wrong answers are total minus right, e.g. 10 total and 7 right shows 3.
        mTvHwChallengeWrongCount.setText(String.valueOf(mSmartWorkResult.totalNum - mSmartWorkResult.rightNum));
        // useTime is in milliseconds and is cut to whole seconds, e.g. 95500 becomes 95.
        mTvHwChallengeTime.setText(DateTimeUtil.smartFormatSecondsForClock((int) (mSmartWorkResult.useTime / 1000L)));

        mTvHomeworkResultSuggest.setText(mSmartWorkResult.level);
        mIvResultTip.setText(mSmartWorkResult.tip);

        int levelIndex = getIndexOfScore(mSmartWorkResult.score);
        // getIndexOfScore gives 0..5, so this stops only when practiceIconArray has fewer entries
        // than the index. In that case the icon and the canRePlay visibility are left as they are.
        if (levelIndex < 0 || levelIndex >= PracticeResultConfig.practiceIconArray.size()) {
            return;
        }

        mIvResultRewardPic.setImageDrawable(PracticeResultConfig.getLevelIcon(this, mSmartWorkResult.score, true));

        int aimIndex = getIndexOfScore(mSmartWorkResult.aimScore);

        // Students who reach the aim index see the continue row; others, and every teacher, see
        // try-again whatever canRePlay said. A score of 9 (index 4) against an aim of 8 (index 3)
        // shows continue. A score of 12 maps to index 1 and shows try-again.
        if (levelIndex >= aimIndex && !LoginManager.getInstance().isTeacher()) {
            mLlSmartContinueContainer.setVisibility(View.VISIBLE);
            mBtResultTryAgain.setVisibility(View.GONE);
        } else {
            mLlSmartContinueContainer.setVisibility(View.GONE);
            mBtResultTryAgain.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initViews() {
        mXlActionHkResult = bindView(R.id.xl_Action_hk_result);
        mIvResultFlashLight = bindView(R.id.iv_hk_result_flash_light);
        mIvResultRewardPic = bindView(R.id.iv_hk_result_reward_pic);
        mSpillFlowerHkResult = bindView(R.id.spill_flower_hk_result);
        mBtResultTryAgain = bindViewWithClick(R.id.bt_hk_result_try_again);
        mIvResultTip = bindView(R.id.iv_hk_result_tip);
        mTvHomeworkResultSuggest = bindView(R.id.tv_homework_result_suggest);
        mHomeworkTargetView = bindView(R.id.smart_work_target_view);
        mHomeworkTargetView.bindDrawColor(R.mipmap.hw_light_blue_bubble, -15308827, -8269574, -11232002);

        mTvHwChallengeRightCount = bindView(R.id.tv_hw_challenge_right_count);
        mTvHwChallengeWrongCount = bindView(R.id.tv_hw_challenge_wrong_count);
        mTvHwChallengeTime = bindView(R.id.tv_hw_challenge_time);

        mLlSmartContinueContainer = bindView(R.id.bt_hk_result_continue_container);

        bindViewWithClick(R.id.bt_hk_result_continue);
        bindViewWithClick(R.id.bt_hk_result_back);
        bindViewWithClick(R.id.ll_wrongContainer);

        //旋转动画
        RotateAnimation mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_flash_light);
        // The flash light rotates from the moment the views are bound.
        mIvResultFlashLight.startAnimation(mRotateAnimation);

        // Must come after the bindings above, since it writes into those views.
        updateUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickId = v.getId();

        if (clickId == R.id.title_right_text || clickId == R.id.ll_wrongContainer) {
            if (mSmartWorkResult != null) {
                // Both the title's right text and the wrong-answer row open the challenge for
                // checking, and only when a result exists.
                SmartWorkQuestionActivity.startCheck(this, mSmartWorkResult.challengeId);
            }
        } else if (clickId == R.id.title_left_image || clickId == R.id.bt_hk_result_back) {
            finish();
        } else if (clickId == R.id.bt_hk_result_try_again || clickId == R.id.bt_hk_result_continue) {
            SmartWorkQuestionActivity.startAnswer(this, mUnitId, mWorkId);
            // Closes this screen after launching the answer screen, so a new result screen
            // replaces it.
            finish();
        }

    }

    /**
     * Maps scores 5..10 to 0..5, e.g. 8 gives 3. Scores below 5 give 0, the same as a score of 5.
     * Scores above 10 give 1, the same as a score of 6.
     */
    private int getIndexOfScore(int score) {
        if (score < 5) {
            score = 0;
        } else if (score > 10) {
            score = 1;
        } else {
            score = score - 5;
        }

        return score;
    }


}

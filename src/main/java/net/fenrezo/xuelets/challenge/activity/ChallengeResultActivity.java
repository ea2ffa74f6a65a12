/*
 * Shows the outcome of a finished challenge. It shows either the user's own quiz result (rate of
 * right answers, time used, rank change and score) or a head-to-head result against another
 * student, chosen by paramHelper.isStudentChallenge. All data comes from the ChallengeParamHelper
 * that show() puts into the Intent and initParams reads back, so initParams must run before
 * initViews, which dereferences it without a check. initViews binds the views and starts the
 * reward and achievement popups. It then fills in the chosen mode and waits for the trophy's first
 * pre-draw to place the medal text. Teachers see the same screens with the rank and score parts
 * hidden. The re-challenge button routes onward by mode, role and the win flag set while filling
 * in the head-to-head result.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.challenge.model.ChallengerInfo;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;
import net.fenrezo.xuelets.challenge.view.DrawablePercentImageView;
import net.fenrezo.xuelets.challenge.view.SpillFlowerView;

/**
 * Acts as the click listener for the re-challenge button and the detail link registered in
 * initViews, and as the listener handed to the loading indicator.
 */
public class ChallengeResultActivity extends XLBaseActivity implements View.OnClickListener, LoadingIndicatorView.IListener {

    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String PARAM_QUESTION_LIST = "PARAM_QUESTION_LIST";
    private static final String PARAM_USER_ANSWER_MAP = "PARAM_USER_ANSWER_MAP";
    private static final String INTEGRAL = "INTEGRAL";
    private static final String RE_CHALLENGE_RESULT = "RE_CHALLENGER_ESULT";
    private static final String PARAM_CHALLENGE_STUDENT_ID = "PARAM_CHALLENGE_STUDENT_ID";
    private static final String PARAM_IS_CHALLENGE_STUDENT = "PARAM_IS_CHALLENGE_STUDENT";
    public static final String BOOK_ID = "BOOK_ID";

    /**
     * Carries every input used here: the answer map, the server challenge result, the scores and
     * the mode flag. reChallenge and challengeDetail hand it on to the next screen.
     */
    protected ChallengeParamHelper paramHelper;

    ImageView mIvFlashLight;
    protected DrawablePercentImageView mIvTrophy;
    SpillFlowerView mSpillFlowerView;
    TextView mTvTimeUsed;
    LinearLayout mLlRankUp;
    TextView mTvRankUp;
    LinearLayout mLlAddScore;
    TextView mTvAddScore;
    LinearLayout mLlAddScoreMedal;
    TextView mTvAddScoreMedal;
    TextView mTvAddScoreMedalLabel;
    LinearLayout mLLRightRateMedal;
    TextView mTvRightRateMedal;
    TextView mTvRightRateLabel;
    TextView mTvClockLabel;
    protected Button mBtnReChallenge;
    TextView mTvChallengeDetail;
    View mLLAgainst;
    View mLlInfo;
    View mVDottedLine;
    TableRow mLlTimeChallengeResult;
    ImageView mIvHeadAgainstResultLeft;
    TextView mTvNameAgainstResultLeft;
    TextView mTvDespAgainstResultLeft;
    ImageView mIvAchieveAgainstResultLeft;
    TextView mTvRateAgainstResultLeft;
    TextView mTvTimeAgainstResultLeft;
    TextView mTvRankAgainstResultLeft;
    TextView mTvNameAgainstResultRight;
    TextView mTvDespAgainstResultRight;
    ImageView mIvAchieveAgainstResultRight;
    ImageView mIvHeadAgainstResultRight;
    TextView mTvRateAgainstResultRight;
    TextView mTvTimeAgainstResultRight;
    TextView mTvRankAgainstResultRight;

    RelativeLayout mRlAgainstContainerLeft;
    RelativeLayout mRlAgainstContainerRight;
    protected LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Set only by onChallengeSuccess. reChallenge reads it to choose between closing the page and
     * challenging the same opponent again. It stays false for draws, for losses and in own-result
     * mode.
     */
    private boolean isChallengeSucesss;
    /**
     * Shared by initReward and the delayed achievement callback. Whichever runs first creates it,
     * so awards from both sources end up in one dialog.
     */
    private AchieveRewardDialog mRewardDialog;

    /**
     * Stores the helper as a Serializable extra under the same key initParams reads it back from.
     */
    public static void show(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeResultActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result);
        setStatusBarColor(Color.parseColor("#FE5E3F"));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // paramHelper must be set here, because initViews and the methods it calls read it with no
        // null check.
        if (intent != null) {
            paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
        }
    }

    @Override
    protected void initViews() {
        bindAllView();
        // loadAnimation builds its type from the resource's root element, so this cast needs
        // anim_flash_light to be a rotate animation.
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_flash_light);
        mIvFlashLight.startAnimation(anim);
        mBtnReChallenge.setOnClickListener(this);
        mTvChallengeDetail.setOnClickListener(this);


        //成就部分
        initReward();
        // The reward from the result is shown at once, while achievements arrive later through a
        // delayed request. Both go into the same dialog.
        initAchieve();


        // Head-to-head mode hides the personal info block and the detail link and shows the
        // two-sided panel. Own-result mode does the opposite. Both modes share the trophy, the
        // score medal and the flower view.
        if (paramHelper.isStudentChallenge) {
            mLlInfo.setVisibility(View.GONE);
            mTvChallengeDetail.setVisibility(View.GONE);
            mLLAgainst.setVisibility(View.VISIBLE);
            initChallengeStudent();
        } else {
            mLlInfo.setVisibility(View.VISIBLE);
            mTvChallengeDetail.setVisibility(View.VISIBLE);
            mLLAgainst.setVisibility(View.GONE);
            initResult();
        }
        UIUtils.trySetRippleBg(mTvChallengeDetail, R.drawable.selector_transparent_gray_circle);
        // The medal text is placed from the trophy drawable's geometry, which is known only after
        // layout. The listener removes itself so it runs once. It returns false to cancel this
        // drawing pass, so the new margins apply before anything is shown.
        mIvTrophy.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mIvTrophy.getViewTreeObserver().removeOnPreDrawListener(this);
                changeTextPosition();
                return false;
            }
        });
    }

    /**
     * Every view used later is looked up here. Each cast needs the widget in
     * activity_challenge_result to have the matching type.
     */
    private void bindAllView() {
        mIvFlashLight = (ImageView) bindView(R.id.iv_flash_light);
        mIvTrophy = (DrawablePercentImageView) bindView(R.id.iv_trophy);
        mSpillFlowerView = (SpillFlowerView) bindView(R.id.v_spill_flower);
        mLlInfo = bindView(R.id.ll_info_challenge_result);
        mTvTimeUsed = (TextView) bindView(R.id.tv_time_used_challenge_result);
        mLlRankUp = (LinearLayout) bindView(R.id.ll_rank_up_challenge_result);
        mTvRankUp = (TextView) bindView(R.id.tv_rank_up_challenge_result);
        mLlAddScore = (LinearLayout) bindView(R.id.ll_add_score_challenge_result);
        mTvAddScore = (TextView) bindView(R.id.tv_add_score_challenge_result);

        mLlAddScoreMedal = (LinearLayout) bindView(R.id.ll_add_score_medal);
        mTvAddScoreMedal = (TextView) bindView(R.id.tv_challenge_add_score_medal);
        mTvAddScoreMedalLabel = (TextView) bindView(R.id.tv_challenge_add_score_medal_label);

        mLLRightRateMedal = (LinearLayout) bindView(R.id.ll_right_rate_medal);
        mTvRightRateLabel = (TextView) bindView(R.id.tv_challenge_right_rate_label);
        mTvRightRateMedal = (TextView) bindView(R.id.tv_challenge_right_rate);

        mLLAgainst = bindView(R.id.ll_against_challenge_result);
        mBtnReChallenge = (Button) bindView(R.id.btn_re_challenge);
        mTvChallengeDetail = (TextView) bindView(R.id.tv_challenge_detail);
        mTvClockLabel = (TextView) bindView(R.id.tv_clock_label);
        mVDottedLine = bindView(R.id.v_dotted_line);
        mLlTimeChallengeResult = (TableRow) bindView(R.id.ll_time_challenge_result);

        mIvHeadAgainstResultLeft = (ImageView) bindView(R.id.iv_head_against_result_left);
        mTvNameAgainstResultLeft = (TextView) bindView(R.id.tv_name_against_result_left);
        mTvDespAgainstResultLeft = (TextView) bindView(R.id.tv_desp_against_result_left);
        mIvAchieveAgainstResultLeft = (ImageView) bindView(R.id.iv_achieve_against_result_left);
        mTvRateAgainstResultLeft = (TextView) bindView(R.id.tv_rate_against_result_left);
        mTvTimeAgainstResultLeft = (TextView) bindView(R.id.tv_time_against_result_left);
        mTvRankAgainstResultLeft = (TextView) bindView(R.id.tv_rank_against_result_left);

        mTvNameAgainstResultRight = (TextView) bindView(R.id.tv_name_against_result_right);
        mTvDespAgainstResultRight = (TextView) bindView(R.id.tv_desp_against_result_right);
        mIvAchieveAgainstResultRight = (ImageView) bindView(R.id.iv_achieve_against_result_right);
        mIvHeadAgainstResultRight = (ImageView) bindView(R.id.iv_head_against_result_right);
        mTvRateAgainstResultRight = (TextView) bindView(R.id.tv_rate_against_result_right);
        mTvTimeAgainstResultRight = (TextView) bindView(R.id.tv_time_against_result_right);
        mTvRankAgainstResultRight = (TextView) bindView(R.id.tv_rank_against_result_right);

        mRlAgainstContainerLeft = (RelativeLayout) bindView(R.id.against_left_challenge_result);
        mRlAgainstContainerRight = (RelativeLayout) bindView(R.id.against_right_challenge_result);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mLoadingIndicatorView.readyForWork(this,findViewById(R.id.ll_challenge_container));
    }


    /**
     * Shows the award the server attached to this result, if there is one. With no result or no
     * award it returns without creating the dialog, and initAchieve then creates it.
     */
    private void initReward(){
        if(paramHelper.mChallengeResult==null || paramHelper.mChallengeResult.accAwardDTO==null){
            return;
        }

        if(mRewardDialog==null){
            mRewardDialog = new AchieveRewardDialog(this);
        }

        // The result itself supplies a single award, wrapped as one ChallengeAward.
        ChallengeAward ca = new ChallengeAward(paramHelper.mChallengeResult.accAwardDTO);
        mRewardDialog.addAward(ca);
        mRewardDialog.show();

    }
    //显示在前，请求在后，适当延迟请求
    protected void initAchieve(){
        // Fetches achievements 2000 ms after the page opens, so the result is shown first. The
        // dialog may already exist and be showing from initReward. In that case the new awards are
        // added to it and show() is not called again. A failed request adds nothing and shows
        // nothing. A page destroyed before the 2000 ms are up sends no request.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request uses the month subject from the nested helper. On success, every
                // achieve entry becomes an award in the shared dialog.
                ChallengeApi.ready.getCurrentAchieve(paramHelper.mHelper.getMonthSubject()).request(new ReqCallBack<ReGetCurrentAchieve>() {
                    @Override
                    public void onReqSuccess(ReGetCurrentAchieve result) {
                        // The dialog is null here only when initReward returned early.
                        if(mRewardDialog==null){
                            mRewardDialog = new AchieveRewardDialog(ChallengeResultActivity.this);
                        }
                        for(ChallengeServerAchieve achieve:result.getAchieveDTO()){
                            mRewardDialog.addAward(new ChallengeAward(achieve));
                        }
                        if(!mRewardDialog.isShowing()){
                            mRewardDialog.show();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
            }
        },2000,this);
    }

    //我的挑战结果
    protected void initResult() {
        Set<Map.Entry<Integer, ChallengeUserAnswer>> entries = paramHelper.mUserAnswerMap.entrySet();
        long totalTimeUsed = getTotalTime(entries);

        int numRight = 0;
        for (Map.Entry<Integer, ChallengeUserAnswer> entry : entries) {
            // Only an rw of exactly "1" counts as right. rw is dereferenced, so every answer must
            // carry a non-null rw.
            numRight = entry.getValue().rw.equals("1") ? numRight + 1 : numRight;
        }

        // Rank text, trophy and score are filled in this order. initTrophy sets the score medal
        // colours, then initScore sets its text, or hides it for teachers.
        initRankText();

        initTrophy(numRight);

        initScore();

        mTvTimeUsed.setText(DateTimeUtil.smartFormatMillionForClock((int) totalTimeUsed));

        if (LoginManager.getInstance().isTeacher()) {
            // Teachers get a 90 dp bottom margin on the detail link. The cast needs the link's
            // parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvChallengeDetail.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, DisplayUtil.dip2px(90));
        }
    }

    /**
     * Adds up queTime over all answers, each converted with ConvertUtil.toLong. For queTime values
     * "12000" and "8000" the total is 20000, and an empty set gives 0.
     */
    protected long getTotalTime(Set<Map.Entry<Integer, ChallengeUserAnswer>> entries) {
        long totalTimeUsed = 0;
        for (Map.Entry<Integer, ChallengeUserAnswer> entry : entries) {
            totalTimeUsed = ConvertUtil.toLong(entry.getValue().queTime) + totalTimeUsed;
        }
        return totalTimeUsed;
    }

    //挑战他人结果
    protected void initChallengeStudent() {

        // The left side is the attack entry and the right side the defend entry. mChallengeResult
        // must be non-null here, unlike in initReward, which checks it.
        ChallengerInfo userInfoLeft = paramHelper.mChallengeResult.attack;
        ChallengerInfo userInfoRight = paramHelper.mChallengeResult.defend;

        ImageManager.bindImage(this, mIvHeadAgainstResultLeft, userInfoLeft.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        // An empty achievement icon hides the badge with INVISIBLE, so the badge keeps its space
        // and the layout does not shift.
        if (!TextUtils.isEmpty(userInfoLeft.getAchieveIcon())) {
            ImageManager.bindImage(this, mIvAchieveAgainstResultLeft, userInfoLeft.getAchieveIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvAchieveAgainstResultLeft.setVisibility(View.INVISIBLE);
        }
        mTvNameAgainstResultLeft.setText(userInfoLeft.getUserName());
        // Both sides' times go through the same clock formatter, and each rate is shown as given
        // with a percent sign appended.
        mTvTimeAgainstResultLeft.setText(String.format("用  时：%s", DateTimeUtil.smartFormatMillionForClock(userInfoLeft.getCostTime())));
        mTvRateAgainstResultLeft.setText("正确率：" + userInfoLeft.getRightRate() + "%");

        // For teachers both rank lines are removed, the medal shows a completion label instead of
        // a score, and the personal score row is hidden.
        if (!LoginManager.getInstance().isTeacher()) {
            //只有是学生使用时才展示排名 （老师使用时，不展示排名信息，显示挑战完成）
            mTvRankAgainstResultLeft.setText(String.format("排  名：%s", userInfoLeft.getRank()));
            mTvRankAgainstResultRight.setText(String.format("排  名：%s", userInfoRight.getRank()));
            mTvAddScoreMedal.setVisibility(View.VISIBLE);
        } else {    //老师隐藏排名信息，中间的奖牌中的信息改变
            mTvRankAgainstResultLeft.setVisibility(View.GONE);
            mTvRankAgainstResultRight.setVisibility(View.GONE);
            mTvAddScoreMedalLabel.setText("挑战完成");
            mTvAddScoreMedal.setVisibility(View.GONE);
            mLlAddScore.setVisibility(View.GONE);
        }


        mTvDespAgainstResultLeft.setText(userInfoLeft.getSchoolName());

        ImageManager.bindImage(this, mIvHeadAgainstResultRight, userInfoRight.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        if (!TextUtils.isEmpty(userInfoRight.getAchieveIcon())) {
            ImageManager.bindImage(this, mIvAchieveAgainstResultRight, userInfoRight.getAchieveIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvAchieveAgainstResultRight.setVisibility(View.INVISIBLE);
        }
        mTvNameAgainstResultRight.setText(userInfoRight.getUserName());
        mTvTimeAgainstResultRight.setText(String.format("用  时：%s", DateTimeUtil.smartFormatMillionForClock(userInfoRight.getCostTime())));
        mTvRateAgainstResultRight.setText("正确率：" + userInfoRight.getRightRate() + "%");

        mTvDespAgainstResultRight.setText(userInfoRight.getSchoolName());

        //中间成绩只显示得分和勋章
        mTvRightRateLabel.setVisibility(View.GONE);

        // Both rates are compared as ints after ConvertUtil.toInt. Cost time decides the outcome
        // only when the rates are equal.
        int rateLeft = ConvertUtil.toInt(userInfoLeft.getRightRate());
        int rateRight = ConvertUtil.toInt(userInfoRight.getRightRate());
        //正确率相同时按用时判断胜负
        if (rateLeft == rateRight) {    //判断胜负
            if (userInfoLeft.getCostTime() < userInfoRight.getCostTime()) {    //胜利
                onChallengeSuccess();
            } else if (userInfoLeft.getCostTime() == userInfoRight.getCostTime()) { //平局
                onChallengeDraw();
            } else {  // 失败
                onChallengeFail();
            }
        } else {
            if (rateLeft > rateRight) {     //左边胜利
                onChallengeSuccess();
            } else {                        //左边失败
                onChallengeFail();
            }
        }

    }

    /**
     * Loss styling stops and hides the flower view and swaps the flags so the opponent's side
     * shows the win. It turns the left texts white, uses the fail medal and shows +0 as the score.
     */
    private void onChallengeFail() {
        mSpillFlowerView.stopDrawTimer();
        mSpillFlowerView.setVisibility(View.GONE);
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_lose);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_win);

        mTvRightRateMedal.setText("失败");
        mTvRightRateMedal.setTextColor(0xFFFFB1A1);

        mTvRankAgainstResultLeft.setTextColor(Color.WHITE);
        mTvNameAgainstResultLeft.setTextColor(Color.WHITE);
        mTvDespAgainstResultLeft.setTextColor(Color.WHITE);
        mTvRateAgainstResultLeft.setTextColor(Color.WHITE);
        mTvTimeAgainstResultLeft.setTextColor(Color.WHITE);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_fail);
        mBtnReChallenge.setText("重新挑战");

        mTvAddScoreMedal.setText("+0");
        mTvAddScoreMedal.setTextColor(0xFFFFB1A1);
        mTvAddScoreMedalLabel.setTextColor(0xFFFFB1A1);
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_fail);

    }

    /**
     * A draw gives both flags the draw image and turns both sides' texts black. It shows the
     * silver medal and half of mChallengeSuccessScore. The flower timer is stopped, but the view
     * stays visible.
     */
    private void onChallengeDraw() {
        mSpillFlowerView.stopDrawTimer();

        //背景旗子
        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_draw);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_draw);

        //右边的分和时间
        mTvRankAgainstResultRight.setTextColor(Color.BLACK);
        mTvNameAgainstResultRight.setTextColor(Color.BLACK);
        mTvDespAgainstResultRight.setTextColor(Color.BLACK);
        mTvRateAgainstResultRight.setTextColor(Color.BLACK);
        mTvTimeAgainstResultRight.setTextColor(Color.BLACK);

        //左边的分和时间
        mTvRankAgainstResultLeft.setTextColor(Color.BLACK);
        mTvNameAgainstResultLeft.setTextColor(Color.BLACK);
        mTvDespAgainstResultLeft.setTextColor(Color.BLACK);
        mTvRateAgainstResultLeft.setTextColor(Color.BLACK);
        mTvTimeAgainstResultLeft.setTextColor(Color.BLACK);

        //中间文字
        mTvRightRateMedal.setText("平局");

        //按钮逻辑
        mBtnReChallenge.setText("继续挑战");

        //奖牌logo颜色
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_e4f1ff));


        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore / 2);

        mTvAddScoreMedalLabel.setTextColor(0xFF525672);
        mTvAddScoreMedal.setTextColor(0XFF525672);

    }

    /**
     * Records the win for reChallenge and swaps the flags so the left side wins. It uses the gold
     * medal and the full success score, and leaves the flower view running.
     */
    private void onChallengeSuccess() {
        isChallengeSucesss = true;

        mRlAgainstContainerLeft.setBackgroundResource(R.mipmap.bg_flag_win);
        mRlAgainstContainerRight.setBackgroundResource(R.mipmap.bg_flag_lose);

        mTvRightRateMedal.setText("胜利");
        mTvRightRateMedal.setTextColor(0xFFFFEA95);
        mBtnReChallenge.setText("继续挑战");

        mTvRankAgainstResultRight.setTextColor(Color.WHITE);
        mTvNameAgainstResultRight.setTextColor(Color.WHITE);
        mTvDespAgainstResultRight.setTextColor(Color.WHITE);
        mTvRateAgainstResultRight.setTextColor(Color.WHITE);
        mTvTimeAgainstResultRight.setTextColor(Color.WHITE);

        //奖牌logo颜色
        mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
        mTvRightRateMedal.setTextColor(getResources().getColor(R.color.color_ffe892));

        mTvAddScoreMedal.setText("+ " + paramHelper.mChallengeSuccessScore);
        mTvAddScoreMedalLabel.setTextColor(0xFF7E4904);
        mTvAddScoreMedal.setTextColor(0XFF7E4904);
    }

    /**
     * Non-teachers see paramHelper.mScore both in the score row and on the medal.
     */
    private void initScore() {
        if (LoginManager.getInstance().isTeacher()) {
            //老师隐藏得分信息，中间的奖牌中的信息改变
            mTvAddScoreMedalLabel.setText("挑战完成");
            mTvAddScoreMedal.setVisibility(View.GONE);
            mLlAddScore.setVisibility(View.GONE);
        } else {
            mTvAddScore.setText("+" + paramHelper.mScore);
            mTvAddScoreMedal.setText("+" + paramHelper.mScore);
        }
    }

    /**
     * Places the rate block and the score block as top margins at the trophy drawable heights
     * returned for 0.27 and 0.57, so the text follows the drawn medal and not the view bounds.
     * Both blocks must sit in a FrameLayout for the casts to hold.
     */
    protected void changeTextPosition() {
        int yRank = mIvTrophy.getDrawablePercentY(0.27f);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLLRightRateMedal.getLayoutParams();
        lp.topMargin = yRank;
        mLLRightRateMedal.setLayoutParams(lp);

        int yScore = mIvTrophy.getDrawablePercentY(0.57f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlAddScoreMedal.getLayoutParams();
        layoutParams.topMargin = yScore;
        mLlAddScoreMedal.setLayoutParams(layoutParams);
    }

    /**
     * rankUp is a signed count, and a "-" means the rank fell. For "-3" the text reads 下降3位 and
     * for "5" it reads 上升5位, while null or empty gives 无变化. Teachers see no rank row.
     */
    private void initRankText() {
        if (LoginManager.getInstance().isTeacher()) {
            mLlRankUp.setVisibility(View.GONE);
        } else {
            String rankText = "";
            if (!TextUtils.isEmpty(paramHelper.mChallengeResult.rankUp)) {
                String flag = paramHelper.mChallengeResult.rankUp.contains("-") ? "下降" : "上升";
                rankText = flag + paramHelper.mChallengeResult.rankUp.replace("-", "") + "位";
            } else {
                rankText = "无变化";
            }
            mTvRankUp.setText(rankText);
        }
    }

    /**
     * Rates below 60 get the silver medal, with the flower view stopped and hidden, and rates of
     * 60 and above get gold. The two colours picked here tint the score medal text, the rate label
     * and the rate value.
     */
    private void initTrophy(int numRight) {
        int rightRate = getRate(numRight);
        int textColor;
        int highColor;
        if (rightRate < 60) {
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_silver);
            textColor = getResources().getColor(R.color.color_526276);
            highColor = getResources().getColor(R.color.color_e4f1ff);
            mSpillFlowerView.stopDrawTimer();
            mSpillFlowerView.setVisibility(View.GONE);
        } else {
            mIvTrophy.setImageResource(R.mipmap.ic_challenge_medal_gold);
            textColor = getResources().getColor(R.color.color_7e4904);
            highColor = getResources().getColor(R.color.color_ffe892);
        }
        mTvRightRateMedal.setText(rightRate + "%");
        mTvRightRateLabel.setText("正确率");

        mTvAddScoreMedalLabel.setTextColor(textColor);
        mTvAddScoreMedal.setTextColor(textColor);

        mTvRightRateLabel.setTextColor(highColor);
        mTvRightRateMedal.setTextColor(highColor);
    }

    /**
     * Rounds half up: 2 of 3 gives 66.67 + 0.5, cast to 67, and 3 of 5 gives 60.5, cast to 60,
     * which earns gold. numRight is a float, so an empty map gives 0/0 = NaN, which the int cast
     * turns into 0.
     */
    protected int getRate(float numRight) {
        return (int) (numRight / paramHelper.mUserAnswerMap.size() * 100 + 0.5);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_re_challenge) {
            reChallenge();
        } else if (v.getId() == R.id.tv_challenge_detail) {
            challengeDetail();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    public void onErrorReLoadData() {

    }

    @Override
    protected void onDestroy() {
        // The flower timer is stopped before the base teardown. This covers the gold own-result
        // and win paths, where nothing else stops it.
        mSpillFlowerView.stopDrawTimer();
        super.onDestroy();
    }

    /**
     * Opens the question screen in check mode with the same helper, and this page stays open.
     */
    private void challengeDetail() {
        ChallengeQuestionActivity.startCheck(this, paramHelper);
    }

    /**
     * In head-to-head mode, a student who won just closes the page, and after a loss or draw
     * challenges the same opponent again, passing the right-hand achievement icon view. A teacher
     * in head-to-head mode goes to ChallengeStudentQuestionActivity. Own-result mode restarts the
     * quiz. Both of these last two paths close this page.
     */
    private void reChallenge() {
        //根据不同的类型进入不同的答题界面
        if (paramHelper.isStudentChallenge) {   //挑战别人
            if (!LoginManager.getInstance().isTeacher()) {    //只有学生能再次挑战
                if (isChallengeSucesss) {
                    finish();
                } else {//再次挑战同一对手
                    paramHelper.startChallengeStudent(this, null, mIvAchieveAgainstResultRight,true);
                }
            } else {  //进入列表
                ChallengeStudentQuestionActivity.startAnswer(this, paramHelper);
                finish();
            }
        } else {    //再次挑战
            ChallengeQuestionActivity.startAnswer(this, paramHelper);
            finish();
        }
    }


}

/*
 * Shows the monthly student-challenge screen. A header view holds the user's avatar, badge, flower
 * count, total score, global rank and attack/defense statistics, and a list below it shows the
 * classmates who can be challenged. Every onResume fetches the month data, fills the header and
 * replaces the list. The "change students" action first queries the user's points and then, after
 * confirmation, requests a new set of classmates. The ChallengeParamHelper received through the
 * launching Intent is shared state: it supplies the subject ids, stores the flower count and the
 * consume amount from the server, and is handed on to the challenge and record screens.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.adapter.ChallengeStudentAdapter;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeClassmate;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentMonth;
import net.fenrezo.xuelets.challenge.model.re.RE_ChangeChallengeStudent;
import net.fenrezo.xuelets.challenge.model.re.ReCloudCount;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;

/**
 * Implements LoadingIndicatorView.IListener so the indicator's retry action calls back into
 * onErrorReLoadData.
 */
public class ChallengeStudentActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    XRecyclerView mRecyclerView;
    LoadingIndicatorView mLoadingIndicatorView;

    private ChallengeStudentAdapter mAdapter;
    private ChallengeParamHelper paramHelper;

    CircleImageView mIvHead;
    private TextView mTvNoneChallengeStduent;
    VerticalTitleTextView mTvFlowers;
    VerticalTitleTextView mTvTotalScore;
    VerticalTitleTextView mTvGlobalRank;
    TextView mTvChangeStudent;
    TextView mTvAttackCount;
    TextView mTvAttackSuccessCount;
    TextView mTvMonthScore;
    TextView mTvAttackRecord;
    TextView mTvDefenseCount;
    TextView mTvDefenseSuccessCount;
    TextView mTvMonthFlower;
    TextView mTvDefenseRecord;
    ImageView mIvHeadAchievement;
    private int mConsumeIntegration;

    /**
     * Passes paramHelper as a Serializable extra under "PARAM_HELPER", which initParams reads back
     * with the same key. Later code dereferences paramHelper without a null check, so callers
     * should launch the screen through this method.
     */
    public static void start(Context context, ChallengeParamHelper paramHelper) {
        Intent starter = new Intent(context, ChallengeStudentActivity.class);
        starter.putExtra("PARAM_HELPER", paramHelper);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_student);
        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student));

    }

    @Override
    protected void initParams() {
        Intent in = getIntent();
        if (in != null) {
            paramHelper = (ChallengeParamHelper) in.getSerializableExtra("PARAM_HELPER");
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_challenge_student);
        mLoadingIndicatorView = bindView(R.id.liv_challenge_student);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        initTopView();
        // The adapter starts with an empty list, and setStudentList fills it once the month data
        // arrives.
        mAdapter = new ChallengeStudentAdapter(new ArrayList<>());
        mAdapter.setOnItemButtonClickListener(new ChallengeStudentAdapter.OnItemButtonClickListener() {
            @Override
            public void onButtonClicked(ChallengeStudentBean challengeBean) {
                // A bean whose challengeResult is 3 makes its button do nothing. Any other value
                // starts a challenge through paramHelper, with mRecyclerView given as the anchor
                // view.
                if (challengeBean.challengeResult == 3) {
                    return;
                }
                paramHelper.startChallengeStudent(ChallengeStudentActivity.this, challengeBean, mRecyclerView);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The indicator is tied to the recycler and shows the loading state until the first
        // request reports success or error.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.loading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the data every time the activity returns to the foreground, so scores, flowers
        // and the classmate list are refreshed after leaving and coming back.
        getChallengeMonthData();
    }

    private void initTopView() {
        // Inflated against mRecyclerView without attaching it, so its layout params resolve
        // against the list, and addHeaderView then inserts it as the list's header.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_challenge_student_top, mRecyclerView, false);

        mIvHead = headView.findViewById(R.id.iv_user_head_challenge_student);
        mIvHeadAchievement = headView.findViewById(R.id.iv_head_achievement_challenge_student);
        mTvFlowers = headView.findViewById(R.id.tv_flowers_challenge_student);
        mTvTotalScore = headView.findViewById(R.id.tv_total_score_challenge_student);
        mTvGlobalRank = headView.findViewById(R.id.tv_global_rank_challenge_student);
        mTvAttackCount = headView.findViewById(R.id.tv_attack_count_challenge_student);
        mTvAttackSuccessCount = headView.findViewById(R.id.tv_attack_success_count_challenge_student);
        mTvMonthScore = headView.findViewById(R.id.tv_month_score_challenge_student);
        mTvAttackRecord = headView.findViewById(R.id.tv_attack_record_challenge_student);
        mTvDefenseCount = headView.findViewById(R.id.tv_defense_count_challenge_student);
        mTvDefenseSuccessCount = headView.findViewById(R.id.tv_defense_success_count_challenge_student);
        mTvMonthFlower = headView.findViewById(R.id.tv_month_flower_challenge_student);
        mTvDefenseRecord = headView.findViewById(R.id.tv_defense_record_challenge_student);
        mTvChangeStudent = headView.findViewById(R.id.tv_change_challenge_student);
        // The record and change buttons all route to this activity's onClick, which dispatches on
        // the view id.
        mTvAttackRecord.setOnClickListener(this);
        mTvDefenseRecord.setOnClickListener(this);
        mTvChangeStudent.setOnClickListener(this);
        mTvNoneChallengeStduent = headView.findViewById(R.id.tv_none_challenge_student);
        // Kept hidden until a response shows whether any classmates came back.
        mTvNoneChallengeStduent.setVisibility(View.GONE);
        mRecyclerView.addHeaderView(headView);
    }

    private void getChallengeMonthData() {
        ChallengeApi.ready.challengeStudentMonthData(paramHelper.mHelper.getMonthSubject())
                .request(new ReqCallBack<RE_ChallengeStudentMonth>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeStudentMonth re) {

                        if (CommonUtil.isEmpty(re.challengeClasmate)) {
                            mTvNoneChallengeStduent.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoneChallengeStduent.setVisibility(View.GONE);
                        }

                        // Ranks above 9999 get a trailing "+", so 12345 shows as "12345+", while
                        // 9999 shows as "9999".
                        if (re.globalRank > 9999) {
                            mTvGlobalRank.setTitleText(re.globalRank + "+");
                        } else {
                            mTvGlobalRank.setTitleText(String.valueOf(re.globalRank));
                        }
                        mTvTotalScore.setTitleText(String.valueOf(re.score));
                        // The flower count and consume amount are stored on the shared
                        // paramHelper, so other screens that receive it see them, and
                        // changeChallengeStudents later decrements the flower count.
                        paramHelper.mFlowerCount = re.cloudCount;
                        paramHelper.consumeIntegration = re.consumeIntegration;
                        mTvFlowers.setTitleText(String.valueOf(paramHelper.mFlowerCount));
                        ImageManager.bindImage(mIvHead, re.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        if (!TextUtils.isEmpty(re.achieveIcon)) {
                            ImageManager.bindImage(mIvHeadAchievement, re.achieveIcon, ChallengeUtils.getSmallBadgeOption());
                            mIvHeadAchievement.setVisibility(View.VISIBLE);
                        } else {
                            mIvHeadAchievement.setVisibility(View.INVISIBLE);
                        }

                        mConsumeIntegration = re.consumeIntegration;
                        paramHelper.mChallengeStudentCount = re.challengeMateCount;
                        // Only updates the statistics texts when the block is present. Without it,
                        // the texts keep whatever they showed before.
                        if (re.acccStatisticsDTO != null) {
                            mTvAttackCount.setText(String.format("挑战次数 %d", re.acccStatisticsDTO.attackCount));
                            mTvAttackSuccessCount.setText(String.format("成功次数 %d", re.acccStatisticsDTO.attackSuccCount));
                            mTvMonthScore.setText(String.format("获得积分 %d", re.acccStatisticsDTO.score));

                            mTvDefenseCount.setText(String.format("防守次数 %d", re.acccStatisticsDTO.defendCount));
                            mTvDefenseSuccessCount.setText(String.format("成功次数 %d", re.acccStatisticsDTO.defendSuccCount));
                            mTvMonthFlower.setText(String.format("获得云朵 %d", re.acccStatisticsDTO.cloudCount));
                        }
                        // Marks loading as finished and then replaces the list with the returned
                        // classmates.
                        mLoadingIndicatorView.success();
                        setStudentList(re.challengeClasmate);

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Shows the error state, and its retry action leads to onErrorReLoadData.
                        mLoadingIndicatorView.error(errorMsg);

                    }
                });
    }

    private void showChangeChallengeStudentPrompt() {
        // Disabled while the points query is in flight, so repeated taps do not start parallel
        // requests. Both callbacks enable it again.
        mTvChangeStudent.setEnabled(false);
        ChallengeApi.ready.queryCloudCount()
                .request(new ReqCallBack<ReCloudCount>() {
                    @Override
                    public void onReqSuccess(ReCloudCount result) {
                        int userIntegration = result.getUserIntegration();
                        final int needCount = result.getConsumeIntegration();
                        // Compares current points with the cost returned by the same response. For
                        // example, 30 points against a cost of 50 gives false: the popup shows the
                        // no-flower text without a cancel label, and confirming does nothing.
                        boolean isFlowerEnough = userIntegration >= needCount;

                        final int titleContent;
                        if (isFlowerEnough) {
                            titleContent = R.string.challenge_change_student_prompt;
                        } else {
                            titleContent = R.string.challenge_change_student_prompt_no_flower;
                        }

                        // The chosen string resource is formatted with the cost as a String and
                        // the points as an int, so its placeholders must accept those types, and
                        // Html.fromHtml then renders any markup in it.
                        Spanned content = Html.fromHtml(String.format(getString(titleContent), String.valueOf(needCount), userIntegration));
                        new XLAlertPopup.Builder(ChallengeStudentActivity.this, mRecyclerView)
                                .setTitle("换一批挑战同学")
                                .setContent(content)
                                .setNegativeText(isFlowerEnough ? "取消" : null)
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isConfirm) {
                                        // Spends points only when the user confirms and has enough
                                        // of them.
                                        if (isConfirm && isFlowerEnough) {
                                            changeChallengeStudents(needCount);
                                        }
                                    }

                                })
                                .build().show();
                        // Enabled again as soon as the popup is shown, not after the user answers
                        // it.
                        mTvChangeStudent.setEnabled(true);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mTvChangeStudent.setEnabled(true);
                        new XLAlertPopup.Builder(ChallengeStudentActivity.this, mRecyclerView)
                                .setTitle("获取数据失败")
                                .setContent("获取数据失败,请重试")
                                .build().show();
                    }
                });
    }

    private void changeChallengeStudents(final int needCount) {
        displayLoadingDlg(R.string.notify_Loading);
        // Uses paramHelper.mHelper.subjectId, while the month data uses getMonthSubject().
        ChallengeApi.ready.changeChallengeStudent(paramHelper.mHelper.subjectId)
                .request(new ReqCallBack<RE_ChangeChallengeStudent>() {
                    @Override
                    public void onReqSuccess(RE_ChangeChallengeStudent re) {
                        dismissLoadingDlg();
                        setStudentList(re.classmates);
                        // Deducts the cost locally instead of fetching again, for example 120
                        // flowers with a cost of 50 shows 70. The server value is only read again
                        // on the next getChallengeMonthData.
                        paramHelper.mFlowerCount -= needCount;
                        mTvFlowers.setTitleText(String.valueOf(paramHelper.mFlowerCount));

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    private void setStudentList(List<M_ChallengeClassmate> challengeMates) {
        // Replaces the whole list rather than appending, so each call shows only the classmates
        // passed in.
        mAdapter.clear();
        List<ChallengeStudentBean> beanList = M_ChallengeClassmate.toChallengeStudentBeanList(challengeMates);
        mAdapter.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onErrorReLoadData() {
        // Puts the indicator back into the loading state before repeating the month request.
        mLoadingIndicatorView.loading();
        getChallengeMonthData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The change button opens the cost prompt, and the two record buttons open the attack or
        // defense record screen with the same paramHelper.
        if (viewId == R.id.tv_change_challenge_student) {
            showChangeChallengeStudentPrompt();
        } else if (viewId == R.id.tv_attack_record_challenge_student) {
            ChallengeStudentRecordActivity.startAttackRecord(this, paramHelper);

        } else if (viewId == R.id.tv_defense_record_challenge_student) {
            ChallengeStudentRecordActivity.startDefenseRecord(this, paramHelper);

        } else if (viewId == R.id.title_left_image) {
            finish();

        } else if (viewId == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, mRecyclerView)
                    .setTitle("挑战同学说明")
                    .setContent(getString(R.string.challenge_student_instruction))
                    .build()
                    .show();
        }
    }
}

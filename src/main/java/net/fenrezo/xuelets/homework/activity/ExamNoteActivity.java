/*
 * Shows exam instructions (total score and total time) before a student starts an exam, and
 * enables the start button only for certain exam statuses. Parameters come either from start's
 * intent extras or from notification parameters. bindDatas renders them, calls refreshButton, and
 * then asks the server for the current left time and status through getLeftTime. While the status
 * is 3, a CountDownManager runs: each tick subtracts elapsed time in isNeedRefresh and queries the
 * server again once the remaining time reaches zero. Tapping start opens ExamQuestionActivity for
 * a result, and any result from it closes this screen with RESULT_OK.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.ExamStatusModel;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 考试须知
 */

@XLRouteAnno("homeWork/stuExamNote")
public class ExamNoteActivity extends XLBaseNotifySwipeBackActivity {
    private static final String PARAM_TOTAL_SCORE = "PARAM_TOTAL_SCORE";// 总分
    private static final String PARAM_TOTAL_TIME = "PARAM_TOTAL_TIME";// 总用时
    private static final String PARAM_TYPE = "PARAM_TYPE";//ExamStatus
    private static final String PARAM_REMAIN_TIME = "PARAM_REMAIN_TIME";//距离考试开始，还剩余的时间
    private static final String ACTION_BAR_TITLE = "ACTION_BAR_TITLE";//actionBar标题
    private static final String PARAM_EE_ID = "PARAM_EE_ID";//eeId
    private static final String PARAM_EXAM_ENEID="PARAM_EXAM_ENEID";//enEId
    /**
     * Request code matched in onActivityResult; any result returned under it closes this screen.
     */
    private static final int REQUEST_START_EXAM = 1001;

    private TextView mTvTotalTime, mTvTotalScore, mTvStart;
    private XLActionbarLayout mXLActionbarLayout;
    private int mTotalScore, mTotalTime, mExamStatus;
    private String mActionBarTitle;

    private String mEeid;//试卷id
    private String mEneId;
    /**
     * Each countdown tick decrements this in isNeedRefresh, and every successful getLeftTime
     * replaces it with the server's leftTime; it is clamped to 0 once it runs out.
     */
    private long mRemainTime; //距离开考还剩余的时间

    private CountDownManager mCountDownManager;

    /**
     * The keys written here must match those read in the non-notification branch of initParams;
     * missing extras read back as 0 or null there.
     */
    public static void start(Context context, int totalScore, int totalTime, int type, long remainTime, String actionBarTitle, String eeId, String examEnId) {
        Intent intent = new Intent(context, ExamNoteActivity.class);
        intent.putExtra(PARAM_TOTAL_TIME, totalTime);
        intent.putExtra(PARAM_TOTAL_SCORE, totalScore);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_REMAIN_TIME, remainTime);
        intent.putExtra(ACTION_BAR_TITLE, actionBarTitle);
        intent.putExtra(PARAM_EE_ID, eeId);
        intent.putExtra(PARAM_EXAM_ENEID,examEnId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_note);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification parameters arrive as strings, so numeric ones go through ConvertUtil; their
        // keys differ from the intent extra keys used below.
        if (mIsFromNotification) {
            mTotalScore = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_FULL_SCORE"));
            mTotalTime = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_TOTAL_TIME"));
            mRemainTime = ConvertUtil.toLong(getNotifyParam("PARAM_TYPE_EXAM_REMAIN_TIME"));
            mExamStatus = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_STATUS"));
            mActionBarTitle = getNotifyParam("PARAM_TYPE_EXAM_NAME");
            mEeid = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mEneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
        } else {
            mTotalScore = getIntent().getIntExtra(PARAM_TOTAL_SCORE, 0);
            mTotalTime = getIntent().getIntExtra(PARAM_TOTAL_TIME, 0);
            mExamStatus = getIntent().getIntExtra(PARAM_TYPE, 0);
            mRemainTime = getIntent().getLongExtra(PARAM_REMAIN_TIME, 0);
            mActionBarTitle = getIntent().getStringExtra(ACTION_BAR_TITLE);
            mEeid = getIntent().getStringExtra(PARAM_EE_ID);
            mEneId = getIntent().getStringExtra(PARAM_EXAM_ENEID);
        }

        // Created here but started only by refreshButton when the status is 3; onTick reports an
        // elapsed time that isNeedRefresh subtracts from mRemainTime.
        mCountDownManager = new CountDownManager(30000);

    }

    @Override
    protected void initViews() {
        mTvTotalTime = bindView(R.id.tv_exam_total_time);
        mTvTotalScore = bindView(R.id.tv_exam_total_score);
        mTvStart = bindViewWithClick(R.id.tv_exam_start);
        mXLActionbarLayout = (XLActionbarLayout) findViewById(R.id.xl_action_bar_exam);
    }

    @Override
    public void bindDatas() {
        mXLActionbarLayout.setTitle(mActionBarTitle);

        // Concatenating with an empty string turns the int into text; setText(int) would treat the
        // number as a string resource id.
        mTvTotalScore.setText("" + mTotalScore);
        mTvTotalTime.setText(Html.fromHtml(mTotalTime + "<small><font>" + "分钟</font></small>"));

        // Renders the button from the passed-in values before the server answers; getLeftTime then
        // re-renders it from the server's status.
        refreshButton();

        /**
         * 刷新剩余时间，是否能开始考试
         */
        getLeftTime();

        mCountDownManager.setListener(new CountDownManager.ICountDownListener() {
            @Override
            public void onTick(long elapsedTime) {
                if (isNeedRefresh(elapsedTime)) {
                    getLeftTime();
                }
            }
        });
    }


    /**
     * Statuses other than 1, 2 and 3 never count down. Otherwise, with mRemainTime 45000 and a
     * tick of 30000, 15000 is left, so the label updates and false is returned. The next 30000
     * tick drives it negative, it is clamped to 0, and true triggers a server refresh instead of a
     * negative time being shown.
     */
    private boolean isNeedRefresh(long reduceTime) {
        if (mExamStatus != 3
                && mExamStatus != 2
                && mExamStatus != 1) {
            return false;
        }
        mRemainTime -= reduceTime;
        if (mRemainTime > 0) {
            mTvStart.setText("距离开考还剩" + ExamHelper.getRemainTime(mRemainTime));
            return false;
        }
        mRemainTime = 0;
        return true;
    }

    /**
     * Status 3 disables the button and starts the countdown; any other status enables it and stops
     * a running countdown so ticks no longer touch the label.
     */
    private void refreshButton() {
        if (mExamStatus == 3) {
            mTvStart.setBackgroundResource(R.drawable.round_rect_gray_5);
            mTvStart.setText("距离开考还剩" + ExamHelper.getRemainTime(mRemainTime));
            mTvStart.setClickable(false);

            mCountDownManager.start();
        } else {
            mTvStart.setBackgroundResource(R.drawable.round_rect_blue_5);
            mTvStart.setText("开始考试");
            mTvStart.setClickable(true);
            if (mCountDownManager.isRunning()) {
                mCountDownManager.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks once the activity is destroyed, so the listener no longer updates views or
        // sends requests.
        mCountDownManager.stop();
    }

    private void getStart() {
        // Only the two ids are set on the bean; ExamQuestionActivity is started for a result so
        // onActivityResult can close this screen afterwards.
        ExamBean examBean = new ExamBean();
        examBean.eeId = mEeid;
        examBean.eneId=mEneId;
        ExamQuestionActivity.start(this, examBean, false, 0, REQUEST_START_EXAM);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_exam_start) {
            getStart();
        } else if (i == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any return from the exam screen closes this one and
        // reports RESULT_OK to the caller.
        if (requestCode == REQUEST_START_EXAM) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getLeftTime() {
        Api.ready.getLeftTime(mEeid, mEneId)
                .requestV2(ExamNoteActivity.this, new ReqCallBackV2<ExamStatusModel>() {
                    @Override
                    public void onReqSuccess(ExamStatusModel result) {
                        // Server values replace the local countdown state; a failed request leaves
                        // the previous state and button as they were.
                        mRemainTime = result.leftTime;
                        mExamStatus = result.examStatus;
                        refreshButton();
                    }

                    @Override
                    public void onReqFailed(String errMsg, String errCode) {

                    }
                });
    }

}

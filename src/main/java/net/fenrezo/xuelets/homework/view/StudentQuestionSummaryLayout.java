/*
 * Summary block on a student's homework page: a completion progress bar with a submitted/total
 * count, the homework requirement with its attachments, and a submit or start button. Game
 * homework also gets a start-game image and a link to the class situation screen. bindData stores
 * the RE_GetWorkDetail and sets all of this up. onClick later reads that stored object to choose
 * which HomeWorkStudentActivity method to call or which workId to open, so bindData must run
 * before any click. Parents see no submit button and no start-game image.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CheckStudentSituationActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * 学生答题的主要内容
 */
public class StudentQuestionSummaryLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTextViewSituation;
    private TextView mTextViewDesc;
    private TextView mTextViewSta;
    private Button mButtonSubmit;
    private RepeatImageProgressBar mRepeatImageProgressBar;
    private RequireView mRequireView;
    private FrameLayout mFrameLayout;
    private ImageView mImageView;
    private View mViewCheckHeader;
    /**
     * Last bound detail; onClick depends on it, and it stays null until bindData runs.
     */
    private RE_GetWorkDetail mWorkDetail;

    public StudentQuestionSummaryLayout(Context context) {
        this(context, null);
    }

    public StudentQuestionSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View inflate = LayoutInflater.from(context).inflate(R.layout.student_question_summary_layout, this, true);
        mRepeatImageProgressBar = ((RepeatImageProgressBar) inflate.findViewById(R.id.view_studentQuestion_summaryProgress));
        mTextViewSituation = (TextView) inflate.findViewById(R.id.tv_check_studentGame_situation);
        mTextViewSituation.setOnClickListener(this);

        mTextViewDesc = (TextView) inflate.findViewById(R.id.tv_desc);
        mButtonSubmit = (Button) inflate.findViewById(R.id.bt_student_submit);
        mButtonSubmit.setOnClickListener(this);

        mRequireView = (RequireView) inflate.findViewById(R.id.require_view_student);
        mFrameLayout = (FrameLayout) inflate.findViewById(R.id.fr_game_work);
        mImageView = (ImageView) inflate.findViewById(R.id.iv_start_game);
        mImageView.setOnClickListener(this);
        UIUtils.trySetRippleBg(mImageView, R.drawable.selector_transparent_gray_circle);

        mTextViewSta = (TextView) findViewById(R.id.tv_statistical);
        mViewCheckHeader = findViewById(R.id.rl_checkStudent_situation);
        // Background for the situation header is set in code; bindData makes the header visible
        // for game work (type 3).
        mViewCheckHeader.setBackgroundColor(getResources().getColor(R.color.color_ededed));
        findViewById(R.id.tv_check_studentGame_situation).setOnClickListener(this);
    }

    public void bindData(RE_GetWorkDetail workDetail) {
        mWorkDetail = workDetail;
        //如果作业未提交且不是家长则显示提交作业
        if (workDetail.wrapper.overView.submitStatus != 1 && !LoginManager.getInstance().isParent()) {
            // With at least one answered item the button submits, labelled "交作业" when toSubmitType
            // is one and "补交作业" otherwise. With none answered it reads "开始答题" and starts answering
            // instead, which matches the branch in onClick.
            if (workDetail.wrapper.overView.submitItemNum > 0) {
                String text = CommonUtil.isOne(workDetail.wrapper.overView.toSubmitType) ? "交作业" : "补交作业";
                mButtonSubmit.setText(text);
                mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bt_yellow));
            } else {
                mButtonSubmit.setText("开始答题");
                mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_yellow_dark_bt));
            }
        } else {
            // Hidden when the work is already submitted (submitStatus 1) or the user is a parent.
            mButtonSubmit.setVisibility(GONE);
        }
        //完成情况
        mRepeatImageProgressBar.bindData(workDetail.wrapper.overView.submitItemNum * 1.0f / workDetail.wrapper.overView.itemNum);
        // Uses the same ratio as the progress bar above: 2 of 4 items gives 0.5 and "2/4". With
        // itemNum 0 the float division yields NaN or infinity instead of throwing.
        mTextViewSta.setText(String.format("%d/%d", workDetail.wrapper.overView.submitItemNum, workDetail.wrapper.overView.itemNum));

        //资源
        ArrayList<FileReSourceDTO> resources = workDetail.wrapper.workBase.fileList;
        //快速作业不显示附件
        if (HomeworkUtils.isFastWork(String.valueOf(workDetail.wrapper.workBase.workType))) resources = null;
        //作业要求
        mRequireView.bindDataRes("作业要求", TextUtils.isEmpty(workDetail.wrapper.workBase.workCLaim) ? getResources().getString(R.string.default_require_content) : workDetail.wrapper.workBase.workCLaim, workDetail.wrapper.workBase.workCLaimUrl, workDetail.wrapper.workBase.workCLaimDuration + "", "作业附件", resources);
        //若为游戏作业
        if (3 == workDetail.wrapper.workBase.workType) {
            // Game work (type 3) reveals the start-game frame and the situation header.
            mFrameLayout.setVisibility(VISIBLE);
            mViewCheckHeader.setVisibility(VISIBLE);
        }
        if (LoginManager.getInstance().isParent()) {
            // Parents can view the game section but get no start-game image to tap.
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the same submitItemNum test as the button label, so a "开始答题" button opens answering
        // and the other labels submit. getContext() must be a HomeWorkStudentActivity, or the cast
        // throws ClassCastException.
        if (v.getId() == R.id.bt_student_submit) {
            if (mWorkDetail.wrapper.overView.submitItemNum > 0) {
                ((HomeWorkStudentActivity) getContext()).submitHomeWork(v);
            } else {
                ((HomeWorkStudentActivity) getContext()).doHomeWork();
            }
        } else if (v.getId() == R.id.iv_start_game) {
            ((HomeWorkStudentActivity) getContext()).startGame();
        } else if (v.getId() == R.id.tv_check_studentGame_situation) {
            // Opens the class situation screen for this work's id.
            CheckStudentSituationActivity.show(getContext(), mWorkDetail.wrapper.workBase.workId);
        }
    }

    /**
     * Releases the progress bar's resources, guarded against a null bar.
     */
    public void release() {
        if (mRepeatImageProgressBar != null) {
            mRepeatImageProgressBar.release();
        }
    }

}

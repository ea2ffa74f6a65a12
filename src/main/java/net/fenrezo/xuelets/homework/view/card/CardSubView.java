/*
 * Card for a subjective question showing the written answer, the teacher's comment and a top
 * correction bar. updateCorrectView picks the bar state from finishStatus, scoreLevel and the
 * user's role. Teachers get a tappable status and score icon that open the marking dialog.
 * Students see either their score with a numbered label or "未批改". setOrder must come before
 * bindData, because the label reads order.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.view.TeacherCommentLayout;

public class CardSubView extends CardViewBase implements View.OnClickListener {


    private MagicImageTextView mAnswer;
    private TeacherCommentLayout mTeacherCommentLayout;

    private ImageView mIvScore;
    private TextView mTvStatus, mScoreLabel;

    private String order;


    public CardSubView(Context context) {
        super(context);
    }

    public CardSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOrder(String order) {
        // Used only in the student's scored label "第N题评分:".
        this.order = order;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // An answer with null or empty content is shown as "—".
        mAnswer.bindData(TextUtils.isEmpty(mData.answerContent) ? "—" : mData.answerContent);
        mTeacherCommentLayout.bindData(mWorkId, mData);
        updateCorrectView();
    }


    private void updateCorrectView() {
        // Only the string "1" counts as answered; any other value, including null, takes the "未作答"
        // branch and returns early.
        if (!TextUtils.equals(mData.finishStatus, String.valueOf(1))) {
            mTvStatus.setText("未作答");
            mTvStatus.setVisibility(VISIBLE);
            mIvScore.setVisibility(GONE);
            mScoreLabel.setVisibility(GONE);
            mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.color6379A5));
            return;
        }
        // A score of "0" means the answer is not yet marked.
        String score = String.valueOf(mData.scoreLevel);
        if (LoginManager.getInstance().isTeacher()) {
            // Click listeners are attached only in the teacher branch, after the answered check.
            mTvStatus.setOnClickListener(this);
            mIvScore.setOnClickListener(this);
            mIvScore.setVisibility(VISIBLE);
            if (!"0".equals(score)) {
                mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.white));
                mTvStatus.setText("修改");
                mTvStatus.setVisibility(VISIBLE);
                mTvStatus.setTextColor(getResources().getColor(R.color.color1567f0));
                // The icon comes from HomeWorkHelper with fixed extra arguments "1", 1, 1.
                mIvScore.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
            } else {
                mTvStatus.setText("批改");
                mIvScore.setImageResource(R.mipmap.ic_correct_white);
                mTvStatus.setTextColor(getResources().getColor(R.color.white));
                mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.color6379A5));
                // The unmarked teacher state uses the blue bar, a white "批改" text and a correction
                // icon.
                mScoreLabel.setVisibility(GONE);
            }
        } else {
            if (!"0".equals(score)) {

                mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.white));
                mTvStatus.setVisibility(GONE);
                mIvScore.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
                mIvScore.setVisibility(VISIBLE);
                // order is formatted as given, so an unset order prints "null".
                mScoreLabel.setText(String.format(Locale.CHINESE, "第%s题评分:", order));
                mScoreLabel.setVisibility(VISIBLE);
            } else {
                mTvStatus.setText("未批改");
                mTvStatus.setVisibility(VISIBLE);
                mIvScore.setVisibility(GONE);
                mScoreLabel.setVisibility(GONE);
            }
        }
    }

    @Override
    void initContainer(ViewGroup container) {
        inflate(getContext(), R.layout.view_card_sub_answer, container);
        mAnswer = (MagicImageTextView) findViewById(R.id.tv_subjective_answer);
        mTeacherCommentLayout = (TeacherCommentLayout) findViewById(R.id.ll_sub_comment);
        // The correction bar goes into the base layout's top container, not into the content
        // container passed in.
        inflate(getContext(), R.layout.view_card_teacher_correct, mFlTopContainer);
        mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.color6379A5));
        ((MarginLayoutParams) mFlTopContainer.getLayoutParams()).topMargin = DisplayUtil.dip2px(15);
        mIvScore = (ImageView) findViewById(R.id.iv_score);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mScoreLabel = (TextView) findViewById(R.id.tv_score_label);
        mFlTopContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvScore || v == mTvStatus) {
            // The hosting context must be an Activity or the cast throws. The work id, the answer
            // data and 100 are passed to the marking screen.
            MarkSubjectiveDialogActivity.start((Activity) getContext(), mWorkId, mData, 100);
        }
    }


}

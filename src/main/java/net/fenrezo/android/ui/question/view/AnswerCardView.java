/*
 * Bottom sheet for an answer card: a grid of numbered circles with title, close and submit
 * controls. It is shown and hidden with a slide of the card plus a color animator that targets
 * this whole view. show() binds the list to the grid and plays the entry animation, hide() plays
 * the exit, and mIsShow stops either from running twice in a row. The view goes GONE only when the
 * slide-out ends, and a tap on this view that no clickable child consumes hides it. Callers wire
 * the grid, close and submit listeners one at a time or all together through bindCallback.
 */
package net.fenrezo.android.ui.question.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

public class AnswerCardView extends FrameLayout {


    private TextView mTvTitle;
    private TextView mTvSecondTitle;
    private View mFlTop;
    private LinearLayout mLLAnswerCard;
    private CircleNumberGridLayout mCircleNumberGridLayout;
    private ImageButton mBtnClose;
    private Button mBtnSubmit;
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private ObjectAnimator mColorAnimation;
    /**
     * True from startAnim until hide. It guards both show overloads and hide against repeated
     * calls.
     */
    private boolean mIsShow;
    private View mViewTitleContainer;

    public AnswerCardView(Context context) {
        this(context, null);
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_answer_card, this, true);
        mViewTitleContainer = contentView.findViewById(R.id.ll_answerCard_titleContainer);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_answerCard_Title);
        mTvSecondTitle = (TextView) contentView.findViewById(R.id.tv_answerCard_secondTitle);
        mLLAnswerCard = (LinearLayout) contentView.findViewById(R.id.ll_answer_card);
        mCircleNumberGridLayout = (CircleNumberGridLayout) contentView.findViewById(R.id.circle_number_answer_card);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close_answer_card);
        mBtnSubmit = (Button) contentView.findViewById(R.id.btn_submit_answer_card);
        mFlTop = contentView.findViewById(R.id.fl_top_answer_card);
        // The top bar starts hidden; switchTitleRender swaps it with the title container.
        mFlTop.setVisibility(GONE);
        // Played forward on show and reversed on hide, animating this view from the animator
        // resource.
        mColorAnimation = AnimUtil.generateColorAnimator(getContext(), R.animator.transparent_halfblack_200, this);
        mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // fillAfter keeps the card at the animation's end position, since view animations do not
        // move the view itself.
        mBottomInAnimation.setFillAfter(true);
        mBottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        mBottomOutAnimation.setFillAfter(true);
        mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility drops to GONE only once the slide-out finishes, so the exit can be
                // seen before the view disappears.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    public void setOptionRoundRect(boolean optionRoundRect) {
        mCircleNumberGridLayout.setOptionRoundRect(optionRoundRect);
    }

    /**
     * 设置序号回调
     */
    public void setNumberSelectListener(CircleNumberGridLayout.ICircleClickedListener onCircleClickListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(onCircleClickListener);
    }

    /**
     * 设置关闭按钮回调
     */
    public void setCloseClickListener(OnClickListener onCloseClickListener) {
        mBtnClose.setOnClickListener(onCloseClickListener);
    }

    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener onCircleClickListener, OnClickListener onCloseClickListener, OnClickListener onSubmitClickListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(onCircleClickListener);
        mBtnClose.setOnClickListener(onCloseClickListener);
        mBtnSubmit.setOnClickListener(onSubmitClickListener);
    }

    /**
     * 按每行多少个序号，显示动画
     */
    public void show(List<M_CircleNumberGrid> list) {
        if (!mIsShow) {
            // The grid width is the screen width minus DisplayUtil.dip2px(32). For example, if
            // that call returns 96 on a 1080 px wide screen, the grid gets 1080 - 96 = 984 px.
            final int itemWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32);
            mCircleNumberGridLayout.bindDataWidthWidth(list, itemWidth);
            startAnim();
        }
    }

    private void startAnim() {
        // getContext() must be an Activity here, or the cast throws ClassCastException.
        SoftKeyboardUtil.hideSoftKeyboard(((Activity) getContext()));
        setVisibility(View.VISIBLE);
        mLLAnswerCard.startAnimation(mBottomInAnimation);
        mColorAnimation.start();
        // Set after the animations start. A second show before hide is ignored, so any new list
        // passed then is not bound.
        mIsShow = true;
    }

    /**
     * 按最多行多少个序号，显示动画
     */
    public void show(List<M_CircleNumberGrid> list, @IntRange(from = 4) final int totalCont) {
        if (!mIsShow) {

            // Unlike the other overload, this one does no screen-width calculation. The grid
            // receives the list with totalCont, which the annotation requires to be at least 4.
            mCircleNumberGridLayout.bindData(list, totalCont);
            startAnim();
        }
    }

    /**
     * 隐藏答题卡，播放隐藏动画
     */
    public void hide() {
        if (mIsShow) {
            mLLAnswerCard.startAnimation(mBottomOutAnimation);
            // Reversing the color animator runs it back while the card slides out.
            mColorAnimation.reverse();
            mIsShow = false;
        }
    }

    public void setSubmitBtnVisible(boolean isVisible) {
        mBtnSubmit.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSubmitBtnEnable(boolean anEnable) {
        mBtnSubmit.setEnabled(anEnable);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvSecondTitle() {
        return mTvSecondTitle;
    }

    /**
     * true shows the top bar and hides the title container; false does the opposite.
     */
    public void switchTitleRender(boolean render) {
        mViewTitleContainer.setVisibility(render ? GONE : VISIBLE);
        mFlTop.setVisibility(render ? VISIBLE : GONE);
    }
}

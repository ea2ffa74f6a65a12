/*
 * Shows short animated messages inside an Activity's content area, using one TextView inflated in
 * the constructor. toastSuccess and toastFailed style it as a padded, wrap-content banner with an
 * icon, while both toastProperty variants style it as a fixed 108 by 64dp box with no icon; every
 * path ends in show. show fades the text in while moving it upward, then fades it out and hides
 * it, cancelling any run still going so a new message starts over.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class SmartQuestionToast {

    private static final int ANIMATION_DURATION = 600;
    /**
     * Padding sizes in pixels, computed once in the constructor.
     */
    private int DP_18, DP_25;

    private TextView mTextView;

    private AnimatorSet animationSet;

    public SmartQuestionToast(Activity context) {
        // Inflating into the content view attaches the toast layout to it; because inflate then
        // returns that root, the text view is looked up from the content view.
        ViewGroup decor = (ViewGroup) context.findViewById(android.R.id.content);
        mTextView = (TextView) context.getLayoutInflater().inflate(R.layout.layout_smart_toast, decor)
                .findViewById(R.id.tv_toast_message);

        DP_25 = DisplayUtil.dip2px(25);
        DP_18 = DisplayUtil.dip2px(18);
    }

    private void show() {
        // Cancelling the previous run fires its cancel listener, which hides the view before the
        // new sequence starts.
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }

        // The fade-in lasts 300ms while the upward move lasts 600ms, so the first phase takes
        // 600ms, and the 600ms fade-out follows, about 1.2s in all.
        ObjectAnimator alphaInAnimator = AnimUtil.generateAlphaAnimator(mTextView, 300L, 0, 1);
        ObjectAnimator animatorY = AnimUtil.generateTranslationYAnim(mTextView, 0, -100);
        animatorY.setDuration(ANIMATION_DURATION);
        ObjectAnimator alphaOutAnimator = AnimUtil.generateAlphaAnimator(mTextView, ANIMATION_DURATION, 1F, 0);
        alphaOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTextView.setVisibility(View.GONE);
            }
        });

        AnimatorSet alphaInSet = new AnimatorSet();
        alphaInSet.playTogether(alphaInAnimator, animatorY);
        alphaInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start because the previous run's end or cancel left it GONE.
                mTextView.setVisibility(View.VISIBLE);
            }
        });

        animationSet = new AnimatorSet();
        // Hides the view if a newer toast interrupts this run.
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mTextView.setVisibility(View.GONE);
            }
        });
        animationSet.playSequentially(alphaInSet, alphaOutAnimator);
        animationSet.start();
    }

    public void toastFailed(Context context, String msg) {
        mTextView.setText(msg);
        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_failed);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_wrong_learn, 0, 0, 0);
        common();
    }

    public void toastSuccess(Context context, String msg) {
        mTextView.setText(msg);
        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_success);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_hook, 0, 0, 0);
        common();
    }

    /**
     * Resets text size, padding and wrap-content size, because the property style sets fixed
     * values on the same view.
     */
    private void common() {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setPadding(DP_25, DP_18, DP_25, DP_18);
        // The cast relies on the text view's parent in the inflated layout giving it FrameLayout
        // params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTextView.setLayoutParams(layoutParams);

        show();
    }

    public void toastProperty(String propertyName, String propertyNumber) {
        // Name and number are joined by a newline; the name gets white 14dp spans over 0 to its
        // length, and the number gets yellow 16dp spans from total length minus its length to the
        // end. For example, "Gold" and "+5" give spans 0 to 4 and 5 to 7.
        String propertyDes = propertyName + '\n' + propertyNumber;
        CharSequence charSequence = new SpannableString(propertyDes);;

        ((SpannableString) charSequence).setSpan(new ForegroundColorSpan(Color.WHITE),
                0, propertyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((SpannableString) charSequence).setSpan(new AbsoluteSizeSpan(14, true),
                0, propertyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((SpannableString) charSequence).setSpan(new ForegroundColorSpan(0xFFFFE404),
                propertyDes.length() - propertyNumber.length(), propertyDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((SpannableString) charSequence).setSpan(new AbsoluteSizeSpan(16, true),
                propertyDes.length() - propertyNumber.length(), propertyDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTextView.setText(charSequence);
        commonProperty();
    }

    private void commonProperty() {
        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_property);
        // Clears the icon and padding left behind by the success or failure style.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mTextView.setPadding(0, 0, 0, 0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(108);
        layoutParams.height = DisplayUtil.dip2px(64);
        mTextView.setLayoutParams(layoutParams);

        show();
    }

    /**
     * Plain-text variant: the same fixed box at a uniform 16sp, with no spans.
     */
    public void toastProperty(String rewardContent) {
        mTextView.setText(rewardContent);
        commonProperty();
    }
}

/*
 * Shows a title above a progress bar whose primary and secondary progress are animated up from
 * zero. The constructors inflate the layout and look up both views. Each bindData sets the bar's
 * max first and then starts the animations, so the target values are measured against the max just
 * set.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

public class ProgressWithTextVerticalLayout extends LinearLayout {
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public ProgressWithTextVerticalLayout(Context context) {
        this(context, null);
    }

    public ProgressWithTextVerticalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWithTextVerticalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_progress_with_text_vertical, this);
        mTextView = (TextView) findViewById(R.id.tv_process_tittle);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_process);
    }

    /**
     * Animates primary progress to the sum of both values and secondary progress to
     * secondProssValue alone. For example, first 30, second 20 and max 100 give primary 50 and
     * secondary 20.
     */
    public void bindData(String title, int secondProssValue, int firstPrValue, int secondsMax) {
        if (!TextUtils.isEmpty(title)) {
            mTextView.setText(title);
        }
        // A max of zero or below falls back to 100, so the values are then read as percentages.
        if (secondsMax > 0) {
            mProgressBar.setMax(secondsMax);
        } else {
            mProgressBar.setMax(100);
        }
        ObjectAnimator.ofInt(mProgressBar, "progress", 0, firstPrValue + secondProssValue).start();
        ObjectAnimator.ofInt(mProgressBar, "secondaryProgress", 0, secondProssValue).start();
    }

    /**
     * Animates only the secondary progress, to firstPrValue. Primary progress keeps whatever an
     * earlier call left on the bar.
     */
    public void bindData(String title, int firstPrValue, int secondsMax) {
        if (!TextUtils.isEmpty(title)) {
            mTextView.setText(title);
        }
        if (secondsMax > 0) {
            mProgressBar.setMax(secondsMax);
        } else {
            mProgressBar.setMax(100);
        }
        ObjectAnimator.ofInt(mProgressBar, "secondaryProgress", 0, firstPrValue).start();
    }
}

/*
 * Shows a title, a horizontal progress bar and a percent label in one row. The constructors
 * inflate the row layout and look up its three child views. bindData turns a 0..1 fraction into a
 * whole percentage, animates the bar from zero up to it and writes the same number as text.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class ProgressWithTextHorizontalLayout extends LinearLayout {
    /**
     * Found in initView from the inflated layout, so these three fields are set once any
     * constructor returns.
     */
    private TextView mTextViewTittle;
    private TextView mTextViewPercent;
    private ProgressBar mProgressBar;

    public ProgressWithTextHorizontalLayout(Context context) {
        this(context, null);
    }

    public ProgressWithTextHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWithTextHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // Adds 12dp above and below the row. DisplayUtil converts it to pixels for the current
        // screen.
        setPadding(0, DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12));
        inflate(getContext(), R.layout.layout_progress_with_text_horizontal, this);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextViewTittle = (TextView) findViewById(R.id.tv_processWeak_tittle);
        mTextViewPercent = (TextView) findViewById(R.id.tv_processWeak_percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_processWeak);
        // With a max of 100, the bar's progress value and the percent label show the same number.
        mProgressBar.setMax(100);
    }

    public void bindData(String title, float percent) {
        // A null or empty title keeps whatever text the title view already has.
        if (!TextUtils.isEmpty(title)) {
            mTextViewTittle.setText(title);
        }
        // Multiplying by 100 and casting to int drops the fraction. For example, 0.756 becomes
        // 75.6 and then 75, so the label reads "75%".
        int progress = (int) (percent * 100);
        mProgressBar.setProgress(progress);
        // Even after setProgress, the animator starts the "progress" property at 0, so the bar
        // fills again on every bind.
        ObjectAnimator.ofInt(mProgressBar, "progress", 0, progress).start();
        mTextViewPercent.setText(progress + "%");
    }
}

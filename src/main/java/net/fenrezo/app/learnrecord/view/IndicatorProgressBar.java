/*
 * A progress bar with an arrow and a label placed above a chosen value. Style attributes supply
 * the drawables, max and progress. updateUI pushes max and progress to the bar and centres the
 * arrow and label at mIndicatorProgress divided by max, as a share of the measured width, keeping
 * them from going left of zero. It runs on every measure and whenever the indicator value changes.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

public class IndicatorProgressBar extends LinearLayout {

    ProgressBar mProgressBar;
    ImageView mIndicatorArrow;
    TextView mIndicatorText;

    private Drawable indicatorDrawable;
    private Drawable progressDrawable;
    private int mIndicatorProgress;
    private int max;
    private int progress;

    public IndicatorProgressBar(Context context) {
        super(context);
        init();
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorProgressBar(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorProgressBar);
        indicatorDrawable = typedArray.getDrawable(R.styleable.IndicatorProgressBar_indicator_drawable);
        progressDrawable = typedArray.getDrawable(R.styleable.IndicatorProgressBar_progress_drawable);
        // Both mIndicatorProgress and progress read the same progress attribute, so in XML the
        // indicator starts at the bar's progress.
        mIndicatorProgress = typedArray.getInt(R.styleable.IndicatorProgressBar_progress, 0);
        max = typedArray.getInt(R.styleable.IndicatorProgressBar_max, 0);
        progress = typedArray.getInt(R.styleable.IndicatorProgressBar_progress, 0);
        typedArray.recycle();
        // init must come after the attribute reads because it applies the two drawables. The
        // one-argument constructor skips the reads, so there they are null.
        init();
        updateUI();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_indicator_progress_bar, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mIndicatorText = (TextView) findViewById(R.id.indicator_text);
        mIndicatorArrow = (ImageView) findViewById(R.id.indicator_arrow);

        mProgressBar.setProgressDrawable(progressDrawable);
        mIndicatorArrow.setImageDrawable(indicatorDrawable);
    }

    public void setIndicatorProgress(int value) {
        mIndicatorProgress = value;
        updateUI();
    }

    /**
     * setMax and setProgress update the bar at once but do not move the indicator; it is
     * repositioned at the next measure or setIndicatorProgress call.
     */
    public void setMax(int max) {
        this.max = max;
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        mProgressBar.setProgress(progress);
    }

    public void setIndicatorText(String text) {
        mIndicatorText.setText(text);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    private void updateUI() {
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
        int indicatorLocation = 0;
        if (mProgressBar.getMax() != 0) {
            // Integer math, multiplied before dividing so precision is kept: a width of 600,
            // indicator 30 and max 100 gives 180 px. A zero max leaves the indicator at 0.
            indicatorLocation = getMeasuredWidth() * mIndicatorProgress / mProgressBar.getMax();
        }
        int indicatorTextW = mIndicatorText.getWidth();

        int arrowW = mIndicatorArrow.getWidth();
        int arrowResultLocation = indicatorLocation - arrowW / 2;
        // Only the left edge is clamped; near the right end the arrow or label is not held inside
        // the width.
        mIndicatorArrow.setX(Math.max(arrowResultLocation, 0));

        int indicatorTextResultLocation = indicatorLocation - (indicatorTextW / 2);
        mIndicatorText.setX(Math.max(indicatorTextResultLocation, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //避免布局加载过程中textView宽度为0,估算出来的位置错误
        updateUI();
    }
}

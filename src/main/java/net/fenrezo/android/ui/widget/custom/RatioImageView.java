/*
 * Image view whose height follows its measured width through a width-to-height ratio, read from
 * the ratio XML attribute or set in code; a ratio of 0 leaves measuring to the normal image view
 * rules.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

/**
 * 有宽高比的 ImageView
 */

public class RatioImageView extends AppCompatImageView {

    private float ratio = 0;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
            typedArray.recycle();
        }
    }

    /**
     * Takes effect at the next measure pass, since nothing here requests a new layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (ratio != 0) {
            // For example, a width of 300 and a ratio of 1.5 give a height of 200; the int cast
            // drops any fraction.
            int tempHeight = (int) (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

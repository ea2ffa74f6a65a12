/*
 * Shows a block of text cut to a set number of lines, with a toggle below it that expands the text
 * fully and collapses it again. initView reads sizes, icons, texts and colors from attributes and
 * adds the two TextViews. bindData then fills in the text and resets to the collapsed state. A
 * pre-draw listener shows the toggle only while the content has more lines than maxLines, until
 * the first click; after that the toggle stays as it is until the next bindData.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class MoreOrLessLayout extends LinearLayout {

    private TextView tvContent;
    private TextView tvMoreOrLess;
    /**
     * True while collapsed, so the next click expands.
     */
    private boolean isMore = true;
    private int size;
    private int lineCount;
    private int moreId;
    private int lessId;
    private int maxLines;
    private int contentColor;
    private String lessText;
    private String moreText;
    private int marginTop;
    /**
     * Set by the first click; it stops the pre-draw listener from changing the toggle's
     * visibility.
     */
    private boolean isChanged;
    private int mlTextColor;
    /**
     * Kept so that bindData can remove the previous listener before adding a new one.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public MoreOrLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);
        // The default of 14 is taken as raw pixels, while the spacing default below is converted
        // from dp.
        size = typedArray.getDimensionPixelOffset(R.styleable.MoreOrLessLayout_mlTextSize, 14);
        marginTop = typedArray.getDimensionPixelSize(
                R.styleable.MoreOrLessLayout_iconTextSpace, DisplayUtil.dip2px(5));

        lessId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_lessIcon,
                R.mipmap.ic_arrow_up_blue);
        moreId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_moreIcon,
                R.mipmap.ic_arrow_down_blue);
        // May be null; bindData and the click handler fall back to built-in labels then.
        lessText = typedArray.getString(R.styleable.MoreOrLessLayout_lessText);
        moreText = typedArray.getString(R.styleable.MoreOrLessLayout_moreText);
        contentColor = typedArray.getColor(R.styleable.MoreOrLessLayout_contentTextColor, getResources().getColor(R.color.Grey_900));
        mlTextColor = typedArray.getColor(R.styleable.MoreOrLessLayout_mlTextColor, getResources().getColor(R.color.color1567f0));
        maxLines = typedArray.getInteger(R.styleable.MoreOrLessLayout_maxLineCount, 3);

        typedArray.recycle();
        tvContent = new TextView(context);
        // Sizes are set in pixels, matching how they were read.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvContent.setTextColor(contentColor);
        tvContent.setLineSpacing(DisplayUtil.dip2px(5), 1);
        tvMoreOrLess = new TextView(context);
        // Hidden until the pre-draw check finds more lines than maxLines.
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvMoreOrLess.setTextColor(mlTextColor);
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(moreId), null);
        removeAllViews();
        addView(tvContent);
        addView(tvMoreOrLess);
    }


    /**
     * Takes effect on the next bindData or collapse, not on the text already shown.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-applies the toggle's top margin on each measure pass.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rl.setMargins(0, marginTop, 0, 0);
        tvMoreOrLess.setLayoutParams(rl);
    }

    public void bindData(String text) {
        // Collapses before setting the text, so each bound text starts cut to maxLines with the
        // "more" label and icon.
        tvContent.setMaxLines(maxLines);
        isMore = true;
        isChanged = false;
        tvContent.setText(text);
        if (!TextUtils.isEmpty(moreText)) {
            tvMoreOrLess.setText(moreText);
        } else {
            tvMoreOrLess.setText("查看更多");

        }
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);

        ViewTreeObserver vto = tvContent.getViewTreeObserver();
        if (preDrawListener != null) {
            vto.removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The line count is checked before every draw until the user clicks; returning
                // true lets the draw go ahead.
                if (!isChanged) {
                    lineCount = tvContent.getLineCount();
                    tvMoreOrLess.setVisibility(lineCount > maxLines ? View.VISIBLE : View.GONE);
                }
                return true;
            }
        };
        vto.addOnPreDrawListener(preDrawListener);
        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMore) {
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        tvMoreOrLess.setText(lessText);
                    } else {
                        tvMoreOrLess.setText("收起");

                    }
                    // Expanding lifts the line limit entirely.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    if (!TextUtils.isEmpty(moreText)) {
                        tvMoreOrLess.setText(moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
                    tvContent.setMaxLines(maxLines);
                    isMore = true;
                }
                // Freezes the toggle's visibility, so the toggle stays available to collapse the
                // text after expanding.
                isChanged = true;
            }
        });
    }

}

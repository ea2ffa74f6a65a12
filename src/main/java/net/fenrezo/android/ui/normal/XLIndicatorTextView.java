/*
 * Shows a hint bubble made of a content text, a button and a triangle pointer, inflated into this
 * vertical LinearLayout and styled from XML attributes in initViews. A caller sets the texts and a
 * button listener, then calls showBelow or showAbove with an anchor view. Each of these moves the
 * triangle to the top or bottom of the children, picks its drawable and hands off to
 * tryAlignPosition. alignPosition then sets this view's X and Y beside the anchor within screen
 * margins and slides the triangle under the anchor's center.
 */
package net.fenrezo.android.ui.normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

/**
 * 描述：提示文本
 */

public class XLIndicatorTextView extends LinearLayout {

    /**
     * The triangle pointer; showBelow and showAbove change its place among the children with
     * removeView and addView on this layout.
     */
    private View mViewIndicator;
    private TextView mTvContent;
    private TextView mTvBtn;

    /**
     * alignPosition uses this on the vertical axis, as the gap to the anchor and the top and
     * bottom clamp margin; initViews reads it from itv_horizontal_margin with a default of 0.
     */
    private int mHorizontalMargin = 0;
    /**
     * alignPosition uses this as the left and right clamp margin; initViews overwrites this
     * initializer from itv_vertical_margin with the same default.
     */
    private int mVerticalMargin = DisplayUtil.dip2px(10);

    public XLIndicatorTextView(Context context) {
        super(context);
        initViews(context, null);
    }

    public XLIndicatorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public XLIndicatorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's own tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.xl_indicator_text_view, this, true);
        mViewIndicator = rootView.findViewById(R.id.view_xlIndicator_triangle);
        mTvContent = (TextView) rootView.findViewById(R.id.tv_xlIndicator_text);
        mTvBtn = (TextView) rootView.findViewById(R.id.tv_xlIndicator_btn);

        // attrs is null from the one-argument constructor; then every read below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLIndicatorTextView);
        //设置文本
        String content = typedArray.getString(R.styleable.XLIndicatorTextView_itv_content_text);
        setContentText(content);
        //设置文本按钮文字
        String btnText = typedArray.getString(R.styleable.XLIndicatorTextView_itv_button_text);
        // A missing or empty attribute falls back to the built-in button label.
        setButtonText(TextUtils.isEmpty(btnText) ? "知道了" : btnText);
        //设置水平边距
        mHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.XLIndicatorTextView_itv_horizontal_margin, 0);
        //设置垂直边距
        mVerticalMargin = typedArray.getDimensionPixelSize(R.styleable.XLIndicatorTextView_itv_vertical_margin, DisplayUtil.dip2px(10));
        //设置字体颜色
        int textColor = typedArray.getColor(R.styleable.XLIndicatorTextView_itv_text_color, Color.WHITE);
        mTvContent.setTextColor(textColor);
        //设置按钮颜色
        int btnColor = typedArray.getColor(R.styleable.XLIndicatorTextView_itv_button_color, 0xFF3C74D1);
        mTvBtn.setTextColor(btnColor);
        // Recycled only after the last read, because a TypedArray must not be used after recycle.
        typedArray.recycle();
    }

    public void setContentText(CharSequence text) {
        mTvContent.setText(text);
    }

    @SuppressWarnings("all")
    public void setButtonText(String buttonText) {
        mTvBtn.setText(buttonText);
    }

    /**
     * alignPosition needs getWidth() and getHeight(); before the first layout these are 0, so the
     * work is posted to run on a later turn of the UI thread's queue.
     */
    private void tryAlignPosition(View anchor, boolean showBelow) {
        if (getWidth() > 0) {
            alignPosition(anchor, showBelow);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    alignPosition(anchor, showBelow);
                }
            });
        }
    }

    private void alignPosition(View anchor, boolean showBelow) {
        float anchorXCenter = anchor.getX() + anchor.getWidth() * .5f;
        // Centers this view on the anchor, then clamps to [margin, screenWidth - width - margin];
        // e.g. anchor x 20, width 40 gives center 40, and a 200px bubble gives -60, so with a 30px
        // margin it is clamped up to 30.
        float rootViewX = Math.min(Math.max(anchorXCenter - getWidth() * .5f, mVerticalMargin), DisplayUtil.getScreenWidth() - getWidth() - mVerticalMargin);

        setX(rootViewX);

        // The indicator's X is relative to this view, so its left edge lands on the anchor's
        // center; with the numbers above that is 40 - 30 = 10.
        mViewIndicator.setX(anchorXCenter - rootViewX);

        // anchor.getX/getY are relative to the anchor's parent, while setX/setY place this view in
        // its own parent, so both are assumed to share one origin.
        float anchorY = anchor.getY();
        // Below puts the top edge at the anchor's bottom plus the gap; above puts the bottom edge
        // at the anchor's top minus the gap.
        float rootViewY = showBelow ? (anchorY + (anchor.getHeight() + mHorizontalMargin)) : (anchorY - mHorizontalMargin - getHeight());

        // Clamps Y to [margin, screenHeight - margin]; the upper bound does not subtract this
        // view's height.
        float confY = Math.min(Math.max(rootViewY, mHorizontalMargin), DisplayUtil.getScreenHeight() - mHorizontalMargin);

        setY(confY);

    }

    public void showBelow(View anchorView) {
        setVisibility(VISIBLE);
        // Re-adding at index 0 makes the triangle the first child, so in the vertical layout it
        // sits above the text, pointing up at the anchor.
        removeView(mViewIndicator);
        addView(mViewIndicator, 0);
        mViewIndicator.setBackgroundResource(R.drawable.xl_triangle_2b2b2b);
        tryAlignPosition(anchorView, true);
    }

    public void showAbove(View anchorView) {
        setVisibility(VISIBLE);

        removeView(mViewIndicator);
        // Re-adding at the end makes the triangle the last child, below the text, so it points
        // down at the anchor.
        addView(mViewIndicator);
        mViewIndicator.setBackgroundResource(R.drawable.xl_triangle_up_down_2b2b2b);

        tryAlignPosition(anchorView, false);
    }

    public void setBtnClickListener(OnClickListener listener) {
        mTvBtn.setOnClickListener(listener);
    }

}

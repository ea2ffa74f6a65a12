/*
 * A horizontally scrolling strip of text tabs with an underline indicator drawn below the selected
 * tab. bindData builds one TextView per title inside a single horizontal LinearLayout and attaches
 * click listeners. A tap or setSelected goes through onItemClick, which recolours the tabs, nudges
 * the scroll so the tab stays visible, moves the indicator offset through scroll, then notifies
 * the listener. onDraw paints the indicator from mIndicatorTravelOffset using the current tab's
 * width, and onSizeChanged clears the cached vertical position. bindData must run before
 * setSelected or scroll, since both look up children by index.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class ScrollTabLayout extends HorizontalScrollView {
    private OnItemClickListener mOnItemClickListener;

    private int mPadding;
    private int mMargin;
    private int mNormalColor;
    private int mSelectedColor;
    private int mTextSize;
    /**
     * Indicator length in pixels. It starts from the xlTab_width attribute (-1 when absent), is
     * reset to 0 by bindData, and is replaced on each draw by the measured width of the current
     * tab once one is selected.
     */
    protected int mTabWidth;

    private View mCurrentView;
    protected ViewPager mViewPager;

    private LinearLayout mLlTabContainer;
    private int mIndicatorHeight;
    private int mIndicatorColor;

    private int mIndicatorVerticalPos = 0;
    /**
     * X where the indicator line starts: the selected tab's x plus the left padding, set in
     * scroll.
     */
    protected int mIndicatorTravelOffset;

    private Paint mPaint;


    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLlTabContainer = new LinearLayout(getContext());

        // The container is the scroll view's single child; WRAP_CONTENT width lets it grow wider
        // than the view, which is what makes the strip scroll.
        addView(mLlTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLlTabContainer.setOrientation(LinearLayout.HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayoutV2);

        mNormalColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_selected_color, getResources().getColor(R.color.orange));
        // With no indicator colour given, the indicator uses the selected text colour resolved on
        // the previous line.
        mIndicatorColor = typedArray.getColor(R.styleable.XLTabLayoutV2_tab_indicator_color, mSelectedColor);
        mTextSize = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_text_size, DisplayUtil.sp2px(14));
        mTabWidth = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_xlTab_width, -1);
        mPadding = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_horizontal_padding, DisplayUtil.dip2px(15));
        mMargin = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_horizontal_margin, DisplayUtil.dip2px(10));

        typedArray.recycle();

        mIndicatorHeight = DisplayUtil.dip2px(2);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // ViewGroups skip onDraw by default; clearing this flag makes onDraw run so the indicator
        // gets painted.
        setWillNotDraw(false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the base drawing, so the indicator sits on top of the tabs.
        drawIndicatorVerticalPos(canvas);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        // Only the currently selected tab is recoloured; the other tabs keep the normal colour.
        if (mCurrentView instanceof TextView) {
            ((TextView) mCurrentView).setTextColor(selectedColor);
        }
        postInvalidate();
    }

    public void setIndicatorColor(int color) {
        this.mIndicatorColor = color;
        postInvalidate();
    }

    protected void drawIndicatorVerticalPos(Canvas canvas) {

        View view = mCurrentView;
        if (view != null) {
            //指示器宽度跟随当前选中 tab 的实际宽度
            mTabWidth = view.getMeasuredWidth();
        }

        // 0 means not yet computed, so the position is worked out on draw and kept until the size changes.
        // The stroke is centred on the line: with height 100 and a 4 px indicator, y is 98 and the
        // stroke covers 96 to 100, so it hugs the bottom edge.
        if (mIndicatorVerticalPos == 0) {
            mIndicatorVerticalPos = getHeight() - mIndicatorHeight / 2;
        }

        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(mIndicatorHeight);
        canvas.drawLine(mIndicatorTravelOffset, mIndicatorVerticalPos, mIndicatorTravelOffset + mTabWidth, mIndicatorVerticalPos, mPaint);

        canvas.save();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes the next draw recompute the indicator's y from the new height.
        mIndicatorVerticalPos = 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setSelected(int position) {
        // Goes through the same path as a tap, so the click listener is also notified.
        onItemClick(mLlTabContainer.getChildAt(position), position);
    }

    public void bindData(List<String> data) {
        // When the data counts as empty, the existing tabs and selection are left as they are.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mLlTabContainer.removeAllViews();
        // Selection state is cleared so that no stale tab width or offset is drawn for the new
        // tabs.
        mCurrentView = null;
        mIndicatorTravelOffset = 0;
        mTabWidth = 0;
        TypedArray rippleBar = null;
        //老系统不support ripple
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One ripple TypedArray is shared by every tab and recycled after the loop.
            rippleBar = UIUtils.generateRippleTypedArray(getContext());
        }
        int tabCount = data.size();
        for (int i = 0; i < tabCount; i++) {
            String title = data.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setPadding(mPadding, 0, mPadding, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The first tab gets only a right margin, the last only a left one, and middle tabs
            // both. This leaves no margin at the strip's ends and 2 * mMargin between neighbours,
            // e.g. 20dp with the 10dp default. A single tab takes the first branch.
            if (i == 0) {
                lp.setMargins(0, 0, mMargin, 0);
            } else if (i == tabCount - 1) {
                lp.setMargins(mMargin, 0, 0, 0);
            } else {
                lp.setMargins(mMargin, 0, mMargin, 0);
            }
            if (rippleBar != null) {
                UIUtils.setRippleBg(tv, rippleBar);
            } else {
                tv.setBackgroundResource(R.drawable.selector_transparent_gray_circle);
            }

            initTextAttribute(tv);

            mLlTabContainer.addView(tv, lp);
        }
        if (rippleBar != null) {
            rippleBar.recycle();
        }

        // Listeners are attached after all tabs are added, each capturing its own index.
        setItemClickEvent();
    }

    protected void initTextAttribute(TextView mTextView) {
        mTextView.setClickable(true);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mNormalColor);
    }

    private void resetTextViewColor() {
        for (int i = 0; i < mLlTabContainer.getChildCount(); i++) {
            View childAt = mLlTabContainer.getChildAt(i);
            if (childAt instanceof TextView) {
                ((TextView) childAt).setTextColor(mNormalColor);
            }
        }
    }

    protected void highLightTextView(int position) {
        resetTextViewColor();
        View tabView = mLlTabContainer.getChildAt(position);
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(mSelectedColor);
        }
    }

    private void setItemClickEvent() {
        int cCount = mLlTabContainer.getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int position = i;
            View view = mLlTabContainer.getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
        }
    }

    private void onItemClick(View v, int position) {
        highLightTextView(position);
        mCurrentView = v;
        // Checks whether the tab's left edge lies beyond the last spot where the whole tab would
        // fit on screen. Example: scrollX 0, screen width 1080, tab width 200, no padding: a tab
        // at x 900 passes 880 < 900, so the strip scrolls right by one tab width.
        if ((getScrollX() + DisplayUtil.getScreenWidth() - v.getWidth() - getPaddingRight() - getPaddingLeft()) < v.getX()) {//view最后的位置是否超过了一屏
            smoothScrollBy(v.getWidth(), 0);
        }
        // If the tab's left edge is left of the visible start, the strip scrolls back by one tab
        // width; each step moves only one tab width.
        if (getScrollX() + getPaddingLeft() > v.getX()) {
            smoothScrollBy(-v.getWidth(), 0);//页面向右滚动
        }
        scroll(position);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }


    public void scroll(int position) {
        // The offset is set right away while smoothScrollBy is still animating, so the indicator
        // jumps straight to the tab's position in the content.
        mIndicatorTravelOffset = (int) mLlTabContainer.getChildAt(position).getX() + getPaddingLeft();
        invalidate();
    }

    //就是一个设置点击监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

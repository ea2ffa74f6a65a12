/*
 * A frame holding a MultiSelectColorTabLayout and two shadow views inflated from one layout,
 * moving the shadows to the edges of the highlighted tab. It registers itself as the tab layout's
 * position callback. Each highlight places the left shadow just before the tab and the right
 * shadow just after it, hiding whichever shadow faces the end of the strip.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.widget.MultiSelectColorTabLayout;
import net.fenrezo.android.ui.R;

public class ShadowTabLayout extends FrameLayout implements MultiSelectColorTabLayout.IPosSelectCallBack {
    private MultiSelectColorTabLayout mTabLayout;
    private View mViewLeftShadow, mViewRightShadow;
    private int mShadowWidth;


    public ShadowTabLayout(Context context) {
        super(context);
        init(context);

    }

    public ShadowTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Shadow width in pixels, used to shift the left shadow so its right edge meets the tab's
        // left edge.
        mShadowWidth = context.getResources().getDimensionPixelSize(R.dimen.shadow_d2_length);
        View contentView = LayoutInflater.from(context).inflate(R.layout.shadow_tab_layout, this, true);
        mTabLayout = (MultiSelectColorTabLayout) contentView.findViewById(R.id.hs_shadowLayout_tab);
        mTabLayout.setPosSelectCallBack(this);
        mViewLeftShadow = contentView.findViewById(R.id.view_shadowLayout_left);
        mViewRightShadow = contentView.findViewById(R.id.view_shadowLayout_right);
    }

    public void setBgSelectorList(List<Integer> bgList) {
        mTabLayout.setBgSelectorList(bgList);
    }

    public MultiSelectColorTabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    public void onPositionHighLight(int position) {
        ViewGroup actualContent = mTabLayout.getActualContent();
        int childCount = actualContent.getChildCount();
        View childView = actualContent.getChildAt(position);
        int childViewLeft = childView.getLeft();
        int childViewRight = childView.getRight();
        // When the child has not been laid out yet, its edges are estimated from a fixed tab
        // width. For example, position 3 with width 120 gives left 360 and right 480. If that
        // width is 0, the shadows are left where they were.
        if (childView.getWidth() == 0) {
            //当滚动出现child view 没有layout
            if (mTabLayout.mTabWidth == 0) {
                return;
            }
            childViewLeft = position * mTabLayout.mTabWidth;
            childViewRight = childViewLeft + mTabLayout.mTabWidth;
        }
        // Position 0 is tested first, so a single tab shows only the right shadow.
        if (position == 0) {
            //第一个只show 右阴影
            mViewLeftShadow.setVisibility(GONE);
            mViewRightShadow.setVisibility(VISIBLE);
            mViewRightShadow.setX(childViewRight);
            return;
        }
        // Pre-decrementing turns the count into the last index.
        if (position == --childCount) {
            //最后一个只show 左阴影
            mViewLeftShadow.setVisibility(VISIBLE);
            mViewRightShadow.setVisibility(GONE);
            // Offsetting by the shadow width makes the left shadow end exactly at the tab's left
            // edge.
            mViewLeftShadow.setX(childViewLeft - mShadowWidth);
            return;
        }

        mViewLeftShadow.setVisibility(VISIBLE);
        mViewRightShadow.setVisibility(VISIBLE);
        mViewLeftShadow.setX(childViewLeft - mShadowWidth);
        mViewRightShadow.setX(childViewRight);
    }
}

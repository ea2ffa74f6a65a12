/*
 * Tab layout built on XLTabLayoutV2 that, whenever a position is highlighted, notifies an optional
 * callback and repaints every tab. The tab at that position gets its background from a color
 * resource list and white text; every other tab gets a white background and black text.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 多选tabLayout
 * 需要调用setBgSelectorList，指明选中背景色
 */
public class MultiSelectColorTabLayout extends XLTabLayoutV2 {
    /**
     * Color resource ids indexed by tab position; it must be set and cover the highlighted
     * position before any highlight, because it is read with no null or bounds check.
     */
    private List<Integer> mBgSelectorList;
    private IPosSelectCallBack mPosSelectCallBack;

    public MultiSelectColorTabLayout(Context context) {
        super(context);
    }

    public MultiSelectColorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgSelectorList(List<Integer> bgSelectorList) {
        mBgSelectorList = bgSelectorList;
    }

    public void setPosSelectCallBack(IPosSelectCallBack posSelectCallBack) {
        mPosSelectCallBack = posSelectCallBack;
    }

    @Override
    public void highLightTextView(int pos, boolean isHeightLight) {
        super.highLightTextView(pos, isHeightLight);
        if (mPosSelectCallBack != null) {
            mPosSelectCallBack.onPositionHighLight(pos);
        }
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            // This cast requires every child of mActualContent to be a TextView.
            TextView child = ((TextView) mActualContent.getChildAt(i));
            child.setBackgroundColor(i == pos ? getResources().getColor(mBgSelectorList.get(i)) : Color.WHITE);
            child.setTextColor(i == pos ? Color.WHITE : Color.BLACK);
        }
    }

    /**
     * 用于获取实际的contentView
     */
    public ViewGroup getActualContent() {
        return mActualContent;
    }


    public interface IPosSelectCallBack {
        void onPositionHighLight(int position);
    }
}

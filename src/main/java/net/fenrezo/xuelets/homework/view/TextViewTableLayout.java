/*
 * Tab layout variant whose highlight step first calls the parent's resetTextViewColor, then colors
 * the tab child at the given position with mSelectedColor when it is a TextView. When a background
 * list is set, it also gives that tab the drawable stored at the same position.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayout;

public class TextViewTableLayout extends XLTabLayout {

    /**
     * Drawable resource ids indexed by tab position; highLightTextView reads this and nothing else
     * in this class does.
     */
    private List<Integer> mBgSelectorList;

    public TextViewTableLayout(Context context) {
        super(context);
    }

    public TextViewTableLayout(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public List<Integer> getBgSelectorList() {
        return mBgSelectorList;
    }

    public void setBgSelectorList(List<Integer> bgSelectorList) {
        mBgSelectorList = bgSelectorList;
    }

    @Override
    public void highLightTextView(int currentPosition, boolean noAnim) {
        super.resetTextViewColor();
        View curTabView = getChildAt(currentPosition);
        if (curTabView instanceof TextView) {
            ((TextView) curTabView).setTextColor(mSelectedColor);

            if (!CommonUtil.isEmpty(mBgSelectorList)) {
                // The list is indexed by the same position as the child, so it needs an entry for
                // every position that can be highlighted, or get throws IndexOutOfBoundsException.
                curTabView.setBackgroundDrawable(getResources().getDrawable(mBgSelectorList.get(currentPosition)));
            }
        }
    }
}

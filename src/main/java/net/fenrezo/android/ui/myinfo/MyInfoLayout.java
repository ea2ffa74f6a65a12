/*
 * Lays out MyInfoView cells in a square grid of mColumns columns sized from the screen width. Each
 * child is placed by absolute x and y inside the frame, with thin gray divider views drawn between
 * cells. Items are added in order, and count gives each one its row and column; cleanAll resets
 * that count together with the children. onMeasure derives the height from the row count when the
 * parent does not fix it.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class MyInfoLayout extends FrameLayout {

    /**
     * Copied into each item at the moment it is added, so setItemClick must come before addItem to
     * affect that item.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Divider thickness in pixels; cells are shortened by it to leave room for the lines.
     */
    private int margin = 2;
    private int mColumns = 4;
    private int count = 0;

    public MyInfoLayout(Context context) {
        super(context);
    }

    public MyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClick(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void addItem(String name, @DrawableRes int iconRes, String tag) {
        addItem(name, iconRes, tag, null);
    }

    /**
     * Skips the add when an existing item already carries this tag, as matched by
     * CommonUtil.equalsIgnoreCase.
     */
    public void addItemSafe(String name, @DrawableRes int iconRes, String tag) {
        if (!checkItemExist(tag)) {
            addItem(name, iconRes, tag, null);
        }
    }

    public void cleanAll() {
        // Resetting count is needed, or new items would keep being placed below the positions of
        // the removed grid.
        count = 0;
        removeAllViews();
    }

    public void addItem(String name, @DrawableRes int iconRes, String tag, String iconUrl) {
        // With 4 columns the sixth item (count 5) lands in row 1, column 1. On a 1080px screen
        // each cell is 270px, so the item is 268 by 268. An item in the last column is 270 wide
        // because no divider follows it.
        int row = count / mColumns;
        int column = count % mColumns;

        MyInfoView myInfoView = new MyInfoView(getContext());
        int screenWidth = DisplayUtil.getScreenWidth();
        int itemHeight = screenWidth / mColumns - margin;
        int itemWidth = column == mColumns - 1 ? screenWidth / mColumns : screenWidth / mColumns - margin;
        if (column == 0) {
            // 每行开始时添加竖向分割线和底部横向分割线
            for (int i = 1; i < mColumns; i++) {
                ImageView divider = new ImageView(getContext());
                divider.setY(row * screenWidth / mColumns);
                divider.setLayoutParams(new FrameLayout.LayoutParams(margin, itemHeight));
                divider.setBackgroundResource(R.color.gray);
                divider.setX(screenWidth / mColumns * i - margin);
                addView(divider);
            }
            ImageView divider = new ImageView(getContext());

            divider.setX(0);
            divider.setY(screenWidth / mColumns * (row + 1) - margin);
            divider.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, margin));
            divider.setBackgroundResource(R.color.gray);

            addView(divider);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        myInfoView.bindData(name, iconRes, iconUrl);
        myInfoView.setLayoutParams(lp);
        myInfoView.setX(screenWidth / mColumns * column);
        myInfoView.setY(row * screenWidth / mColumns);

        myInfoView.setTag(tag);

        myInfoView.setOnClickListener(mOnClickListener);

        addView(myInfoView);
        count++;
    }

    public boolean checkItemExist(String tag) {
        boolean result = false;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof MyInfoView) {
                // Only MyInfoView children are compared; the divider ImageViews fail the
                // instanceof test and are skipped.
                String sTag = (String) childView.getTag();
                if (CommonUtil.equalsIgnoreCase(sTag, tag)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the height is rows * cell. Two rows on a
        // 1080px screen with 4 columns give 2 * 270 = 540.
        if (heightSpecMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int h = CommonUtil.getRowNumber(count, mColumns) * (DisplayUtil.getScreenWidth() / mColumns);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }
    }
}

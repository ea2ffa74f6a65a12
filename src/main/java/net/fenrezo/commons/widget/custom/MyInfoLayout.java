/*
 * Lays items out in a fixed grid of square cells, placing each child by absolute x and y inside a
 * FrameLayout. addItem works out the row and column from the running item count, adds gray divider
 * lines at the start of each row and positions the new MyInfoView. onMeasure sizes the height from
 * the row count when the parent does not fix it.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class MyInfoLayout extends FrameLayout {

    private int mColumns = 4;
    /**
     * Number of items added so far; it decides the next cell and the measured row count.
     */
    private int count = 0;
    /**
     * Divider thickness in pixels, taken off each cell's size.
     */
    private int margin = 2;

    private OnClickListener mOnClickListener;


    public MyInfoLayout(Context context) {
        super(context);
    }

    public MyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only items added after this call get the listener.
     */
    public void setItemClick(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void addItem(String text, int color, String tag) {
        int row = count / mColumns;
        int column = count % mColumns;


        MyInfoView myInfoView = new MyInfoView(getContext());

        // With a 1080-pixel screen and 4 columns the cell is 270, so items are 268 high and 268
        // wide, except in the last column, which is 270 wide and has no divider on its right.
        int itemHeight = DisplayUtil.getScreenWidth() / mColumns - margin;
        int itemWidth;
        if (column == mColumns - 1) {
            itemWidth = DisplayUtil.getScreenWidth() / mColumns;
        } else {
            itemWidth = DisplayUtil.getScreenWidth() / mColumns - margin;
        }

        // The first item of a row also draws that row's dividers: vertical lines at x 268, 538 and
        // 808 in the example, and a horizontal line at the row's bottom, y 268 for row 0.
        if (column == 0) {
            ImageView iv;
            for (int i = 1; i < mColumns; i++) {
                iv = new ImageView(getContext());
                iv.setY(DisplayUtil.getScreenWidth() * row / mColumns);
                iv.setLayoutParams(new FrameLayout.LayoutParams(margin, itemHeight));
                iv.setBackgroundResource(R.color.gray);
                iv.setX(DisplayUtil.getScreenWidth() / mColumns * i - margin);
                addView(iv);
            }
            ImageView iv1 = new ImageView(getContext());
            iv1.setX(0);
            iv1.setY(DisplayUtil.getScreenWidth() / mColumns * (row + 1) - margin);
            iv1.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(), margin));
            iv1.setBackgroundResource(R.color.gray);
            addView(iv1);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        myInfoView.bindData(text, color);
        myInfoView.setLayoutParams(lp);
        myInfoView.setX(DisplayUtil.getScreenWidth() / mColumns * column);
        myInfoView.setY(DisplayUtil.getScreenWidth() * row / mColumns);
        // The tag lets the shared click listener tell items apart.
        myInfoView.setTag(tag);
        myInfoView.setOnClickListener(mOnClickListener);
        addView(myInfoView);
        count++;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            // 高度未确定时，按行数测量高度
            int width = DisplayUtil.getScreenWidth() / mColumns - margin;

            // If getRowNumber gives 2 rows, the example height is 2 × 268 − 2 = 534.
            int height = CommonUtil.getRowNumber(count, mColumns) * width - margin;

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

        }
    }
}

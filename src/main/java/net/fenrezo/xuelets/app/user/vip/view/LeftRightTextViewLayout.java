/*
 * Shows pairs of strings as single-line rows, with the first string at the left edge and the
 * second right-aligned. Each TextView is placed with setY rather than by layout rules. bindData
 * stores the row count and the row height in pixels. onMeasure reads both to force the view's own
 * height, so bindData has to run before the measured height reflects the data.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

//只能支持单行
public class LeftRightTextViewLayout extends FrameLayout {

    /**
     * Number of bound rows; zero makes onMeasure keep the height spec passed in by the parent.
     */
    private int mDataListCount = 0;
    /**
     * Row height in pixels. An empty bind leaves the previous value in place, but it goes unused
     * because the count is then zero.
     */
    private int mItemHeightPx = 0;

    public LeftRightTextViewLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public LeftRightTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftRightTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 24dp of padding on the left and right only; the rows' y offsets start from the top with
        // no vertical padding.
        int padding = DisplayUtil.dip2px(24);
        setPadding(padding, 0, padding, 0);
    }

    public void bindData(List<Pair<String, String>> dataList, int itemHeight) {
        removeAllViews();
        if (CommonUtil.isEmpty(dataList)) {
            mDataListCount = 0;
            return;
        }
        mDataListCount = dataList.size();
        mItemHeightPx = DisplayUtil.dip2px(itemHeight);

        // The same params object is passed to every right-hand TextView; gravity RIGHT pins each
        // of them to the right padding edge of this FrameLayout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;

        TextView tvLeft;
        TextView tvRight;

        int color = Color.parseColor("#757575");
        int y;
        Pair<String, String> data;
        // Example: itemHeight 40dp at density 2 gives 80px per row, so the rows' top edges sit at
        // 40, 120 and 200px.
        for (int i = 0; i < dataList.size(); i++) {
            data = dataList.get(i);

            //  0 1 2
            // 0.5 1.5 2.5 * itemHeight
            y = (int) (mItemHeightPx * (i + 0.5f));

            tvLeft = new TextView(getContext());
            tvLeft.setTextColor(color);
            tvLeft.setText(data.first);
            tvLeft.setY(y);
            addView(tvLeft);

            tvRight = new TextView(getContext());
            tvRight.setTextColor(color);
            tvRight.setText(data.second);
            tvRight.setGravity(Gravity.RIGHT);
            tvRight.setY(y);
            addView(tvRight, layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The forced height is (count + 0.5) × row height. With 3 rows of 80px that is 280px,
        // which leaves 80px below the last row's top at 200px.
        heightMeasureSpec = mDataListCount > 0 ? MeasureSpec.makeMeasureSpec((int) ((mDataListCount + 0.5f) * mItemHeightPx), MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

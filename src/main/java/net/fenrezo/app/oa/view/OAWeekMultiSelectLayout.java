/*
 * Draws seven round day buttons, Sunday first, spaced evenly across the screen width, and lets the
 * user toggle each one. The selection lives in mSelectList, keyed by day index, and selectCircle
 * keeps it in step with each circle's colours. bindData loads a seven-character day string, and
 * every tap reports the whole selection back as a string of "1" and "0" through
 * IOAWorkDayListener.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class OAWeekMultiSelectLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Index 0 is Sunday. The index is also each circle's tag, its child position and its key in
     * mSelectList and in the day string.
     */
    private static final String[] WEEK_DAY_NAME = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int COLOR_CIRCLE_NORMAL = 0xffe0e9ee;
    private static final int COLOR_CIRCLE_SELECT = 0xff2485fb;
    private static final int COLOR_TEXT_NORMAL = 0xff333333;
    private static final int COLOR_TEXT_SELECT = 0xffffffff;

    private static final int WEEK_DAY_COUNT = WEEK_DAY_NAME.length;

    /**
     * Full screen width, not the measured view width, so the sizes assume the view spans the
     * screen.
     */
    private int mAvailableWidth;
    private int mCircleSize;
    private int mSpaceWidth;
    private SparseBooleanArray mSelectList;
    private IOAWorkDayListener mDayListener;

    public OAWeekMultiSelectLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OAWeekMultiSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OAWeekMultiSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSpaceWidth = DisplayUtil.dip2px(14);
        mAvailableWidth = DisplayUtil.getScreenWidth();
        mSelectList = new SparseBooleanArray();

        // Child i must be day i, because bindData looks circles up with getChildAt(i).
        removeAllViews();

        // Seven circles and eight gaps share the width: at 1080 px with 42 px gaps, (1080 - 42 *
        // 8) / 7 = 106 px per circle.
        mCircleSize = (mAvailableWidth - mSpaceWidth * (WEEK_DAY_COUNT + 1)) / WEEK_DAY_COUNT;
        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            CircleTextView circleTextView = new CircleTextView(context);
            circleTextView.setText(WEEK_DAY_NAME[i]);
            circleTextView.setTextSize(17);
            LayoutParams layoutParams = new LayoutParams(mCircleSize, mCircleSize);
            // Circle i sits after i + 1 gaps and i circles, so i = 2 gives 42 * 3 + 106 * 2 = 338
            // px.
            layoutParams.leftMargin = mSpaceWidth * (i + 1) + mCircleSize * i;
            circleTextView.setTag(i);
            circleTextView.setLayoutParams(layoutParams);
            circleTextView.setHasFrame(false);
            // Also seeds mSelectList with false for this day.
            selectCircle(circleTextView, false);
            circleTextView.setOnClickListener(this);
            addView(circleTextView, i);
        }
    }

    private void selectCircle(CircleTextView view, boolean select) {
        mSelectList.put((Integer) view.getTag(), select);
        view.setCircleColor(select ? COLOR_CIRCLE_SELECT : COLOR_CIRCLE_NORMAL);
        view.setTextColor(select ? COLOR_TEXT_SELECT : COLOR_TEXT_NORMAL);
    }

    public void bindData(String workDay) {
        // Strings shorter than seven characters are ignored, and characters past the seventh are
        // never read.
        if (workDay == null || workDay.length() < WEEK_DAY_COUNT) {
            return;
        }

        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof CircleTextView)) {
                break;
            }
            String dayStr = String.valueOf(workDay.charAt(i));
            // Character i selects day i when CommonUtil.isOne accepts it and clears it otherwise;
            // loading this way does not notify the listener.
            selectCircle((CircleTextView) childAt, CommonUtil.isOne(dayStr));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //高度未精确指定时，以圆的直径为高度
        if (modeHeight != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(specWidth, mCircleSize);
        }
    }

    public void setChangeListener(IOAWorkDayListener dayListener) {
        mDayListener = dayListener;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        if (position == null) {
            return;
        }
        if (!(v instanceof CircleTextView)) {
            return;
        }
        // Flips the stored state, then reports the full seven-day string after each tap.
        boolean select = mSelectList.get(position);
        selectCircle((CircleTextView) v, !select);
        if (mDayListener != null) {
            mDayListener.onSelectChange(generateWorkDayString());
        }
    }

    private String generateWorkDayString() {
        StringBuilder workDay = new StringBuilder();
        // For example, only Monday to Friday selected gives "0111110".
        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            workDay.append(mSelectList.get(i, false) ? "1" : "0");
        }
        return workDay.toString();
    }

    public interface IOAWorkDayListener {
        void onSelectChange(String workDay);
    }
}

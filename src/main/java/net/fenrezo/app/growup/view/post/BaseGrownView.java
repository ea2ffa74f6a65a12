/*
 * Base row for a growth-record timeline: the constructor inflates a horizontal frame with a date
 * column and a container, then calls the subclass hooks in a fixed order (initChildHeadView,
 * initChildView, initView) and adds the returned head and body to the container. bindData fills
 * only the date column, driven by the record's flags. The hooks run inside the base constructor,
 * so any subclass field they set must have no initializer of its own, or that initializer would
 * overwrite the value afterwards.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseGrownView extends BaseView {

    public TextView mTextViewDate, mTextViewWeek;

    public View mViewLine;
    public View mViewDot;

    protected LinearLayout mBaseLinearLayout;

    public BaseGrownView(Context context) {
        this(context, null);
    }

    public BaseGrownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGrownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrame();
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {

        // Records flagged as class performance show hour and minute in the week text, hide the day
        // and dot, and skip the date logic below.
        if (itemDTO.isStudentClassPerformance) {
            mTextViewDate.setVisibility(GONE);
            mTextViewWeek.setVisibility(VISIBLE);
            mTextViewWeek.setText(DateTimeUtil.toHourMinsTime(itemDTO.createTime));
            mViewDot.setVisibility(GONE);
            return;
        }

        if (itemDTO.isShowDate) {
            String weekStr = DateTimeUtil.getWeekByMillis(itemDTO.createTime);
            mTextViewWeek.setText(weekStr);
            // Day of month as two digits; for example, a record created on the 5th shows 05.
            mTextViewDate.setText(DateTimeUtil.dateToString(new Date(itemDTO.createTime), "dd"));
            mTextViewDate.setVisibility(VISIBLE);
            mTextViewWeek.setVisibility(VISIBLE);
            mViewDot.setVisibility(GONE);
        } else {
            // Rows without their own date show only the dot.
            mTextViewDate.setVisibility(GONE);
            mTextViewWeek.setVisibility(GONE);
            mViewDot.setVisibility(VISIBLE);
        }
    }

    private void initFrame() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        removeAllViews();

        inflate(getContext(), R.layout.layout_base_grown_view, this);
        mBaseLinearLayout = (LinearLayout) findViewById(R.id.ll_viewContainer);
        mTextViewDate = (TextView) findViewById(R.id.tv_grownDate);
        mTextViewWeek = (TextView) findViewById(R.id.tv_grownWeek);
        mViewLine = findViewById(R.id.view_growTime_line);
        mViewDot = findViewById(R.id.view_green_dot);

        View headView = initChildHeadView();
        View childView = initChildView();

        // A null from a hook adds no view; the head always goes in before the body.
        if (headView != null) {
            mBaseLinearLayout.addView(headView);
        }

        if (childView != null) {
            mBaseLinearLayout.addView(childView);
        }
        // Runs last, so subclasses can look up views in the base layout and in the head and body
        // added above.
        initView();
    }

    public View initChildHeadView() {
        return null;
    }

    public View initChildView() {
        return null;
    }

    public void initView() {

    }
}

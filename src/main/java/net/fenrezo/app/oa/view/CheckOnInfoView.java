/*
 * Shows today's clock-in and clock-out records, each as a time line and an address, or an empty
 * placeholder instead. bindData first sets which sections are visible from checkMode, then fills
 * the text of both sections, so a hidden section still gets its text. The two update buttons share
 * one click listener, set through setUpdateClickListener, and can be called separately in either
 * order.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.R;

/**
 * 考勤签到信息视图
 */
public class CheckOnInfoView extends LinearLayout {

    private View mCheckInContainer;
    private TextView mTvCheckInTime;
    private TextView mTvCheckInDesc;
    private TextView mTvCheckInUpdate;

    private View mCheckOutContainer;
    private TextView mTvCheckOutTime;
    private TextView mTvCheckOutDesc;
    private TextView mTvCheckOutUpdate;

    private View mEmptyView;

    public CheckOnInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public CheckOnInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckOnInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_info, this);

        mCheckInContainer = findViewById(R.id.rl_info_check_in);
        mTvCheckInTime = findViewById(R.id.tv_info_check_in_time);
        mTvCheckInDesc = findViewById(R.id.tv_info_check_in_desc);
        mTvCheckInUpdate = findViewById(R.id.tv_info_check_in_update);

        mCheckOutContainer = findViewById(R.id.rl_info_check_out);
        mTvCheckOutTime = findViewById(R.id.tv_info_check_out_time);
        mTvCheckOutDesc = findViewById(R.id.tv_info_check_out_desc);
        mTvCheckOutUpdate = findViewById(R.id.tv_info_check_out_update);

        mEmptyView = findViewById(R.id.iv_info_empty);
    }

    /**
     * The times go through DateTimeUtil.toHourMinsTime and the addresses are shown as given; both
     * sections are filled whatever checkMode is.
     */
    public void bindData(long checkInTime, String checkInAddress, long checkOutTime, String checkOutAddress, int checkMode) {
        setCurrentCheckState(checkMode);

        bindCheckInData(checkInTime, checkInAddress);
        bindCheckOutData(checkOutTime, checkOutAddress);
    }

    public void bindCheckInData(long checkInTime, String checkInAddress) {
        // The formatted hour-and-minute time is placed into the label template through the
        // positional %1$s.
        mTvCheckInTime.setText(String.format("上班打卡时间 %1$s", DateTimeUtil.toHourMinsTime(checkInTime)));
        mTvCheckInDesc.setText(checkInAddress);
    }

    public void bindCheckOutData(long checkOutTime, String checkOutAddress) {
        mTvCheckOutTime.setText(String.format("下班打卡时间 %1$s", DateTimeUtil.toHourMinsTime(checkOutTime)));
        mTvCheckOutDesc.setText(checkOutAddress);
    }


    /**
     * One listener serves both update buttons; it can tell them apart by the clicked view's id.
     */
    public void setUpdateClickListener(OnClickListener clickListener) {
        mTvCheckInUpdate.setOnClickListener(clickListener);
        mTvCheckOutUpdate.setOnClickListener(clickListener);
    }

    /**
     * A checkMode of 1 shows only the clock-in section with its update button, 2 shows both
     * sections, and any other value shows only the empty view.
     */
    private void setCurrentCheckState(int checkMode) {
        switch (checkMode) {
            case 1:
                // 仅显示上班打卡信息
                mCheckInContainer.setVisibility(VISIBLE);
                mCheckOutContainer.setVisibility(GONE);
                mEmptyView.setVisibility(GONE);

                mTvCheckInUpdate.setVisibility(VISIBLE);
                break;
            case 2:
                // 显示上班、下班打卡信息
                mCheckInContainer.setVisibility(VISIBLE);
                // Once both records are shown, the clock-in update button is hidden, and the
                // clock-out one keeps whatever visibility it already had.
                mCheckOutContainer.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);

                mTvCheckInUpdate.setVisibility(GONE);
                break;
            default:
                // 显示空视图
                mCheckInContainer.setVisibility(GONE);
                mCheckOutContainer.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
                break;
        }
    }
}

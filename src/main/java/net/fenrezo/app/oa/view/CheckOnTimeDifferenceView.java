/*
 * A warning panel that compares a given server time with the device clock; check shows both times
 * and returns false when they differ by more than minDiff, and otherwise hides the panel and
 * returns true.
 */
package net.fenrezo.app.oa.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.R;

public class CheckOnTimeDifferenceView extends RelativeLayout {

    private TextView mTvServerTime;
    private TextView mTvLocalTime;

    public CheckOnTimeDifferenceView(Context context) {
        super(context);
        initViews(context);
    }

    public CheckOnTimeDifferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckOnTimeDifferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);

        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_time_difference, this);

        mTvServerTime = findViewById(R.id.tv_time_server);
        mTvLocalTime = findViewById(R.id.tv_time_local);
    }

    /**
     * serverTime is subtracted from System.currentTimeMillis, so it must be in epoch milliseconds;
     * for example, server 100000, local 40000 and minDiff 30000 give a gap of 60000, so the panel
     * shows and false is returned. A gap exactly equal to minDiff counts as in sync.
     */
    public boolean check(long serverTime, long minDiff) {
        long localTime = System.currentTimeMillis();
        if (Math.abs(serverTime - localTime) > minDiff) {
            mTvServerTime.setText(String.format("本地标准时间为%1$s", DateTimeUtil.toYYYYMMddHHmm(serverTime)));
            mTvLocalTime.setText(String.format("您的手机时间为%1$s", DateTimeUtil.toYYYYMMddHHmm(localTime)));

            setVisibility(VISIBLE);

            return false;
        }

        setVisibility(GONE);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

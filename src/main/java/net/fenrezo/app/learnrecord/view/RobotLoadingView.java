/*
 * Shows a full-size loading overlay with two animated parts, a waiting layout with a text line and
 * a wave view. Both animations are stopped right after inflation. show starts them and makes the
 * overlay visible, hide stops them and removes it from layout, and stop halts them without
 * changing visibility.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenrezo.app.learnrecord.R;

/**
 * 加载机器人页面
 */

public class RobotLoadingView extends RelativeLayout {
    private SmartWaitViewLayout mSmartWaitViewLayout;
    private MultiWaveView mMultiWaveView;

    public RobotLoadingView(Context context) {
        this(context, null);
    }

    public RobotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_robot_loading, this);

        mSmartWaitViewLayout = (SmartWaitViewLayout) findViewById(R.id.smart_wait_view);
        mMultiWaveView = (MultiWaveView) findViewById(R.id.wave_view);
        // Both animations are stopped as soon as the views exist, so nothing runs until show is
        // called.
        mMultiWaveView.stop();
        mSmartWaitViewLayout.stop();
        // A clickable overlay takes the touches, so views underneath it get no taps while it is
        // visible.
        setClickable(true);
    }

    public void setLoadingText(String desc) {
        if (mSmartWaitViewLayout != null) {
            mSmartWaitViewLayout.setDesc(desc);
        }
    }

    /**
     * Starts the animations before making the view visible, so it appears already moving.
     */
    public void show() {
        mSmartWaitViewLayout.start();
        mMultiWaveView.start();
        setVisibility(VISIBLE);
    }

    public void hide() {
        stop();
        setVisibility(GONE);
    }

    /**
     * Halts the animations but leaves the overlay visible. hide calls this and then sets GONE.
     */
    public void stop() {
        mSmartWaitViewLayout.stop();
        mMultiWaveView.stop();
    }
}

/*
 * A FrameLayout that inflates vip_intro_buy_layout into itself and keeps references to a count
 * text, a close icon and two alternative tip views. bindData writes limitNum into the count text
 * and shows either the expired view or the open tip, depending on isOut. The close icon is exposed
 * so the host can wire up dismissal. All three constructors call init, so the child views exist
 * before bindData runs.
 */
package net.fenrezo.android.common.vip;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.R;

/**
 * 引导付费界面
 */
public class ViewIntroBuyLayout extends FrameLayout {
    private ImageView mIvClose;
    private TextView mTvCount;
    private View mTvExpired;
    private View mTvVipOpenTip;

    public ViewIntroBuyLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ViewIntroBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewIntroBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, this layout becomes the parent, and the returned root is
        // this view, so the lookups search its inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.vip_intro_buy_layout, this, true);

        mTvExpired = rootView.findViewById(R.id.tv_expired_solution_vip);
        mTvCount = (TextView) rootView.findViewById(R.id.tv_count_solution_vip);
        mIvClose = (ImageView) rootView.findViewById(R.id.iv_close_solution_vip);
        mTvVipOpenTip = rootView.findViewById(R.id.tv_vip_open_tip);
    }

    /**
     * When isOut is 2, the expired view shows and the open tip hides; any other value, such as 0
     * or 1, does the reverse. With limitNum 3, the %d in the count text becomes 3.
     */
    public void bindData(int isOut, int limitNum) {
        mTvCount.setText(String.format("试看%d次，会员无限制", limitNum));
        if (isOut == 2) {
            mTvExpired.setVisibility(VISIBLE);
            mTvVipOpenTip.setVisibility(GONE);
        } else {
            mTvExpired.setVisibility(GONE);
            mTvVipOpenTip.setVisibility(VISIBLE);
        }
    }

    /**
     * Exposed so the caller can attach the click that closes its dialog.
     */
    public ImageView getIvClose() {
        return mIvClose;
    }
}

/*
 * Shows a description and a join button to a user who is not in the space, and styles the button
 * from two status strings passed to bindData. The layout is inflated before orientation and
 * gravity are set. Callers reach the button through getTvApply to attach their own click handling.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.widget.stickylayout.StickyCompatLinearLayout;
import net.fenrezo.app.space.R;

public class SpaceNotJoinView extends StickyCompatLinearLayout {

    private TextView mTvApply;
    private TextView mTvDesc;

    public SpaceNotJoinView(Context context) {
        this(context, null);
    }

    public SpaceNotJoinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceNotJoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ll_space_not_join, this);
        mTvDesc = (TextView) findViewById(R.id.tv_space_desc);
        mTvApply = (TextView) findViewById(R.id.tv_space_apply);

        mTvApply.setTextColor(Color.WHITE);
    }

    /**
     * A closeStatus of "0" shows the join text on the custom colour when joinFlag is "1", and the
     * cannot-join text on light grey otherwise. A closeStatus of "4" shows the pending text on
     * light grey. Every branch builds a new drawable with 4 dp rounded corners. A null closeStatus
     * makes the string switch throw NullPointerException.
     */
    public void bindData(String closeStatus, String joinFlag) {
        switch (closeStatus) {

            case "0":
                if (CommonUtil.equals(joinFlag, "1")) {
                    mTvApply.setText("申请加入");
                    mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(-13139201)
                            .setAllRoundDp(4)
                            .build());
                }
                else {
                    mTvApply.setText("暂不能加入");
                    mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.LTGRAY)
                            .setAllRoundDp(4)
                            .build());
                }
                break;

            // 待审核
            case "4":
                mTvApply.setText("待审核");
                mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.LTGRAY)
                        .setAllRoundDp(4)
                        .build());
                break;

            // Nothing here sets the view visible again, so after this, a later call with "0" or
            // "4" updates the button while the whole view stays GONE.
            default:
                setVisibility(GONE);
                break;

        }
    }

    public TextView getTvApply() {
        return mTvApply;
    }

}

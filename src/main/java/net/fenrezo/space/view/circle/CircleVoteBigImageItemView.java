/*
 * A single vote option for the big-image vote layout. It gives itself LinearLayout params that
 * fill the parent with 10dp side margins and a 5dp top margin. On each bind it runs the base
 * binding and then attaches the vote option listener to itself.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteBigImageItemView extends CircleVoteItemView {
    protected static final int MARGIN_LEFT_RIGHT = DisplayUtil.dip2px(10);
    private static final int MARGIN_TOP = DisplayUtil.dip2px(5);

    public CircleVoteBigImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        setLayoutParams(params);
    }

    /**
     * Weight 1 lets items in a horizontal row split the width evenly, and weight 0 restores plain
     * sizing. It returns early if no layout params are present.
     */
    public void setHorizontal(boolean isHorizontal) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.weight = isHorizontal ? 1 : 0;
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo m_voteInfo, boolean isShowResult, boolean disabledVote) {
        super.bindData(m_voteInfo, isShowResult, disabledVote);
        bindVoteOptionListener(m_voteInfo, this);
    }

}

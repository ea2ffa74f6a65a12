/*
 * Shows one user's result as a vertical, horizontally centred column of three text views: rank,
 * correct percentage and points. The children are inflated from a layout in every constructor, and
 * bindData() fills them in.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeResultUserInfoLayout extends LinearLayout {
    private TextView mTvRank;
    private TextView mTvCorrectPercent;
    private TextView mTvPoint;

    public ChallengeResultUserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChallengeResultUserInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChallengeResultUserInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this with attachToRoot true adds the inflated children straight into this
        // LinearLayout, so the orientation and gravity set above apply to them.
        LayoutInflater.from(context).inflate(R.layout.challenge_result_user_info_layout, this, true);
        mTvRank = (TextView) findViewById(R.id.tv_verticalThree_first);
        mTvCorrectPercent = (TextView) findViewById(R.id.tv_verticalThree_second);
        mTvPoint = (TextView) findViewById(R.id.tv_verticalThree_third);
    }

    public void bindData(Integer rank, int correctPercent, int point) {
        if (rank == null) {
            // INVISIBLE, rather than GONE, keeps the rank's space so the other two rows do not
            // shift when no rank is given.
            mTvRank.setVisibility(INVISIBLE);
        } else {
            mTvRank.setVisibility(VISIBLE);
            // Ranks above 9999 are capped in the text, so 12000 shows as "9999+" and 42 shows as
            // "42".
            String rankText = rank > 9999 ? "9999+" : (rank + "");
            mTvRank.setText(String.format("排名：%s", rankText));
        }
        // %% writes a literal percent sign, so a correctPercent of 85 ends with "85%".
        mTvCorrectPercent.setText(String.format("正确率：%d%%", correctPercent));
        mTvPoint.setText(point + "");


    }
}

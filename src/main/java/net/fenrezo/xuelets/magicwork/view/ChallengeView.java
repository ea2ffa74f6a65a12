/*
 * Challenge card that adds a time, monthly score and rank panel to BaseChallengeView's card. It
 * fills that panel only when the base bindData decides content should show.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class ChallengeView extends BaseChallengeView {

    private TextView mTvTime;
    private TextView mTvScore;
    private TextView mTvRank;

    public ChallengeView(Context context) {
        super(context);
    }

    public ChallengeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initContentView() {
        // Inflated without a parent; the base initView adds it to its container during the super
        // constructor.
        View view = View.inflate(getContext(), R.layout.view_challenge, null);
        mTvTime = (TextView) view.findViewById(R.id.tv_appCenter_time);
        mTvScore = (TextView) view.findViewById(R.id.tv_challenge_score);
        mTvRank = (TextView) view.findViewById(R.id.tv_challenge_rank);
        return view;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO dto) {

        // When the base shows the empty state, the panel keeps the text from the previous binding.
        // The method returns true either way.
        if (super.bindData(dto)) {

            if (!TextUtils.isEmpty(dto.formatTimeAgo)) {
                mTvTime.setText(dto.formatTimeAgo);
            } else {
                mTvTime.setText("");
            }

            mTvScore.setText(dto.monthScore);
            // The rank is followed by a doubly shrunk "th" suffix. For example, rank "3" renders
            // as 3 followed by a small "th".
            mTvRank.setText(Html.fromHtml(
                    String.format("%s<small><small> th</small></small>", dto.rank)
            ));
        }
        return true;
    }
}

/*
 * A TextView that shows a rank: a medal image for ranks 1 to 3, and the plain number for any other
 * value.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeRankTextView extends TextView {

    /**
     * Indexed by rank minus 1, so it must keep exactly three entries, for ranks 1 to 3 in order.
     */
    private static final int[] mRankResArr = {
            R.mipmap.icon_challenge_rank_first,
            R.mipmap.icon_challenge_rank_second,
            R.mipmap.icon_challenge_rank_third,
    };

    public ChallengeRankTextView(Context context) {
        this(context, null);
    }

    public ChallengeRankTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRank(String rank) {
        int rankInt = ConvertUtil.toInt(rank);
        // Ranks 1 to 3 clear the text and put mRankResArr[rank - 1] above it, so "2" shows the
        // second image. Zero, negative or above-3 values show the parsed number and remove any
        // drawable.
        if (rankInt > 3 || rankInt <= 0) {
            super.setText(String.valueOf(rankInt));
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setText("");
            super.setCompoundDrawablesWithIntrinsicBounds(0, mRankResArr[rankInt - 1], 0, 0);
        }
    }
}

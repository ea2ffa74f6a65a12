/*
 * A vertical, centered LinearLayout that inflates a layout with two text views and fills them with
 * a rank and its description. The rank can instead show a fixed value with a superscript plus.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeRankTeacherView extends LinearLayout {

    TextView tvRank;
    TextView tvRankDesc;

    public ChallengeRankTeacherView(Context context) {
        this(context, null);
    }

    public ChallengeRankTeacherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_challenge_teacher_rank_bottom, this);
        tvRank = (TextView) findViewById(R.id.tv_rank);
        tvRankDesc = (TextView) findViewById(R.id.tv_rank_desc);
    }

    /**
     * When addPlus is true, rankStr is ignored and the text is always "9999" followed by a
     * superscript "+".
     */
    public void bindData(String rankStr, String rankDesc, boolean addPlus) {
        if (addPlus) {
            addPlus(tvRank, "9999");
        } else {
            tvRank.setText(rankStr);
        }
        tvRankDesc.setText(rankDesc);
    }

    /**
     * Wraps str in an HTML fragment with a sup tag and renders it through Html.fromHtml, so "9999"
     * shows as 9999 with a raised plus.
     */
    public static void addPlus(TextView textView, String str) {
        String fmtStrWithHtml = String.format("%s<sup>+<sup/>", str);
        textView.setText(Html.fromHtml(fmtStrWithHtml));
    }
}

/*
 * Card showing a weekly score and rank and a quarter score and rank, with a ripple background on
 * each score row. Values come from a bean or as strings. A missing score shows a dash, greys the
 * number and disables its row. A present score shows in blue and enables the row.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;

public class SmartCompetScoresView extends RelativeLayout {

    private final String mDefaultValueStr = "—";

    private TextView mTvWeeklyScores, mTvWeeklyRank;
    private TextView mTvQuarterScores, mTvQuarterRank;

    private View mLlWeeklyScore;
    private View mLlQuarterScore;

    public SmartCompetScoresView(Context context) {
        this(context, null);
    }

    public SmartCompetScoresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCompetScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lr_view_smart_compet_scores, this);
        mTvWeeklyScores = (TextView) findViewById(R.id.tv_weekly_scores);
        mTvWeeklyRank = (TextView) findViewById(R.id.tv_weekly_rank);

        mTvQuarterScores = (TextView) findViewById(R.id.tv_quarter_scores);
        mTvQuarterRank = (TextView) findViewById(R.id.tv_quarter_rank);

        mLlWeeklyScore = findViewById(R.id.ll_weekly_score);
        mLlQuarterScore = findViewById(R.id.ll_quarter_score);

        UIUtils.trySetRippleBg(mLlWeeklyScore);
        UIUtils.trySetRippleBg(mLlQuarterScore);
    }

    /**
     * Looks the label view up on every call instead of keeping a field.
     */
    public void setLabelWeeklyScores(String value) {
        TextView tvLabelWeeklyScores = (TextView) findViewById(R.id.tv_label_weekly_scores);
        tvLabelWeeklyScores.setText(value);
    }

    public void setLabelQuarterScores(String value) {
        TextView tvLabelQuarterScores = (TextView) findViewById(R.id.tv_label_quarter_scores);
        tvLabelQuarterScores.setText(value);
    }

    public void bindData(SmartCompetScoreBean bean) {
        // A null bean shows dashes everywhere and disables both rows.
        if (bean == null) {
            bindData(null, null, null, null);
        } else {
            // ladderScore and ladderRank fill the quarter fields.
            bindData(covertCompetResult(bean.weekScore), covertCompetResult(bean.weekRank),
                    covertCompetResult(bean.ladderScore), covertCompetResult(bean.ladderRank));
        }
    }

    /**
     * Zero or negative numbers count as missing, so a rank of 0 shows "—".
     */
    private String covertCompetResult(int value) {
        return value <= 0 ? null : String.valueOf(value);
    }

    /**
     * Null and empty strings are both treated as missing.
     */
    public void bindData(String weekScores, String weekRank, String quarterScores, String quarterRank) {

        if (TextUtils.isEmpty(weekScores)) {
            weekScores = mDefaultValueStr;
            // The click listener is removed here but not restored in the other branch, so callers
            // must set it again once a score arrives.
            mLlWeeklyScore.setOnClickListener(null);
            mLlWeeklyScore.setClickable(false);
            mLlWeeklyScore.setEnabled(false);
            mTvWeeklyScores.setTextColor(0xFF757575);
        } else {
            mLlWeeklyScore.setClickable(true);
            mLlWeeklyScore.setEnabled(true);
            mTvWeeklyScores.setTextColor(0xFF07B0FE);
        }
        mTvWeeklyScores.setText(weekScores);
        // A missing rank only shows a dash; it does not change whether the row is clickable.
        weekRank = TextUtils.isEmpty(weekRank) ? mDefaultValueStr : weekRank;

        mTvWeeklyRank.setText(weekRank);


        // Same rules as the weekly row, applied to the quarter views.
        if (TextUtils.isEmpty(quarterScores)) {
            quarterScores = mDefaultValueStr;
            mLlQuarterScore.setOnClickListener(null);
            mLlQuarterScore.setClickable(false);
            mLlQuarterScore.setEnabled(false);
            mTvQuarterScores.setTextColor(0xFF757575);
        } else {
            mLlQuarterScore.setClickable(true);
            mLlQuarterScore.setEnabled(true);
            mTvQuarterScores.setTextColor(0xFF07B0FE);
        }

        mTvQuarterScores.setText(quarterScores);
        quarterRank = TextUtils.isEmpty(quarterRank) ? mDefaultValueStr : quarterRank;

        mTvQuarterRank.setText(quarterRank);
    }
}

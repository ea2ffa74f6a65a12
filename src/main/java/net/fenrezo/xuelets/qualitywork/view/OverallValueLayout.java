/*
 * Renders one comprehensive-evaluation entry: a title, a star rating with its level text (or an
 * empty hint in its place), and a teacher comment card. init inflates the layout and caches the
 * child views once. bindData then fills them from a summary item in one of three states: no
 * evaluation at all, an evaluation without a level name, or a full rating. The comment card is
 * always either emptied or filled, so each bind leaves it in a defined state.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;

public class OverallValueLayout extends LinearLayout {
    /**
     * Levels are divided by this to give the bar's fill fraction; it is a float so that the
     * division is not integer division.
     */
    private static final float MAX_STARS = 4;

    private TextView mTvLevelDes;
    private TextView mTvTitle;
    private TextView mTvEmpty;
    private CommentCardView mCommentCardView;
    private RepeatImageProgressBar mRepeatImageProgressBar;

    public OverallValueLayout(Context context) {
        super(context);
        init(context);
    }

    public OverallValueLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverallValueLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.hw_overall_val_layout, this, true);
        mTvLevelDes = (TextView) findViewById(R.id.tv_overallVal_levelDes);
        mTvTitle = (TextView) findViewById(R.id.tv_overallVal_title);
        mCommentCardView = (CommentCardView) findViewById(R.id.ll_comment_card);
        mRepeatImageProgressBar = (RepeatImageProgressBar) findViewById(R.id.ripb_overallVal_star);
        mTvEmpty = (TextView) findViewById(R.id.tv_overallVal_empty);
    }


    public void bindData(RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean data) {
        if (data == null || TextUtils.isEmpty(data.itemName)) {
            mTvTitle.setText("综合评价");
        } else {
            mTvTitle.setText(data.itemName);
        }

        LinearLayout ll_stars = (LinearLayout) findViewById(R.id.ll_overallVal_stars);

        // Without a student evaluation there is nothing to rate or quote, so the stars give way to
        // the empty hint and the card is cleared before the early return.
        if (data == null || data.evaStudentDTO == null) {
            ll_stars.setVisibility(GONE);
            mTvEmpty.setVisibility(VISIBLE);
            mCommentCardView.renderEmpty();
            return;
        }

        if (TextUtils.isEmpty(data.evaStudentDTO.levelName)) {
            ll_stars.setVisibility(GONE);
            mTvEmpty.setVisibility(VISIBLE);
        } else {
            ll_stars.setVisibility(VISIBLE);
            mTvEmpty.setVisibility(GONE);

            mTvLevelDes.setText(data.evaStudentDTO.levelName);
            float level = data.evaStudentDTO.level;
            // For example, level 3 gives 3 / 4 = 0.75 of the bar, drawn without animation.
            mRepeatImageProgressBar.bindDataWithOutAnim(level / MAX_STARS);
        }

        mCommentCardView.bindData(data.evaStudentDTO.icon, data.evaStudentDTO.tchName, data.evaStudentDTO.comment, data.evaStudentDTO.date);
    }
}

package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;

/**
 * One praise line in a learning-score row: what the praise was for and the points it gave, with a
 * separator under every line but the last.
 */
public class MyLearnScoreContainerView extends LinearLayout {

    private TextView mTvName;
    private TextView mTvScore;
    private android.view.View mDivider;

    public MyLearnScoreContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lr_view_my_learn_score_container, this, true);
        mTvName = (TextView) findViewById(R.id.tv_learn_score_detail_name);
        mTvScore = (TextView) findViewById(R.id.tv_learn_score_detail_score);
        mDivider = findViewById(R.id.v_learn_score_detail_divider);
    }

    public void bindData(RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean item, boolean showDivider) {
        mTvName.setText(item.name);
        mTvScore.setText(String.format("+%s", item.score));
        mDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }
}

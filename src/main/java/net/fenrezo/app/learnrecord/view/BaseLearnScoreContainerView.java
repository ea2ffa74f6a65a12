/*
 * Abstract vertical container that inflates a shared score layout into itself and hands subclasses
 * its title, score, grid, list and divider views to fill in. Every constructor calls initView, so
 * these fields are set before any subclass code runs.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

public abstract class BaseLearnScoreContainerView extends LinearLayout {
    protected TextView mTvTitle;
    protected TextView mTvScore;

    protected GridView mGridView;

    protected ListView mListView;

    protected View mDivider;

    public BaseLearnScoreContainerView(Context context) {
        super(context);
        initView();
    }

    public BaseLearnScoreContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLearnScoreContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this view as the root, so the layout's views become its children and the
        // lookups below find them.
        inflate(getContext(), R.layout.view_learn_score_container, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title_learn_score_container);
        mTvScore = (TextView) findViewById(R.id.tv_title_score_learn_score_container);
        mGridView = (GridView) findViewById(R.id.gv_learn_score_container);
        mListView = (ListView) findViewById(R.id.lv_learn_score_container);
        mDivider = findViewById(R.id.divider_score_container);

        // Set after inflating; the children stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
    }


}

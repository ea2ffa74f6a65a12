/*
 * Shows a vertical list of a learner's weakest knowledge points from a MasterProcessRankDTO, one
 * row per entry, and opens a detail screen when a row is tapped. The constructors inflate the
 * layout_process_weak layout and cache its label and row container. bindData then rebuilds the
 * rows from scratch each time it is called, hiding the whole view when there is nothing to show.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;

public class MasterProcessWeakLayout extends LinearLayout {
    private TextView mTvLab;
    private LinearLayout mLinearLayout;

    public MasterProcessWeakLayout(Context context) {
        this(context, null);
    }

    public MasterProcessWeakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MasterProcessWeakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById lookups below search inside it.
        inflate(getContext(), R.layout.layout_process_weak, this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_progressContainer);
        mTvLab = (TextView) findViewById(R.id.tv_process_weak_lab);
    }

    /**
     * The subjectId is captured by every row's click listener and passed unchanged to the detail
     * screen with that row's knowledgeId.
     */
    public void bindData(final MasterProcessRankDTO dto, final String subjectId) {
        if (CommonUtil.isEmpty(dto.topNKnowledge)) {
            // The whole view collapses when CommonUtil.isEmpty reports the list empty, and the old
            // rows and label stay as they were.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Clearing first keeps rows from a previous bind from piling up under the new ones.
            mLinearLayout.removeAllViews();
            int size = dto.topNKnowledge.size();
            if (LoginManager.getInstance().isStudent()) {
                // Only students get the count in the label, so three entries give "最薄弱的3个知识点"; for
                // anyone else the label keeps whatever text it already had.
                mTvLab.setText(String.format("最薄弱的%d个知识点", size));
            }
            for (int i = 0; i < size; i++) {
                // Held in a final local so the anonymous click listener below can read this row's
                // entry after the loop has moved on.
                final MasterProcessRankDTO.TopNKnowledgeBean finalTopNKnowledgeBean = dto.topNKnowledge.get(i);
                ProgressWithTextHorizontalLayout layout = new ProgressWithTextHorizontalLayout(getContext());
                layout.bindData(finalTopNKnowledgeBean.knowledgeName, finalTopNKnowledgeBean.kmd);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fixed writeDotCluster call runs on every tap, before the detail
                        // screen is started.
                        BJDotServiceCluster.getInstance().writeDotCluster("3100002", 6);

                        // knowledgeId is text already; the empty-string prefix passes a missing id on as "null".
                        KnowledgePointDetailActivity.start(getContext(),subjectId,"" + finalTopNKnowledgeBean.knowledgeId);
                    }
                });
                mLinearLayout.addView(layout);
            }
        }
    }
}

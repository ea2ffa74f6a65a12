/*
 * Shows knowledge points with mastery percentages plus a total-time line, as the step that getStep
 * reports as LEARN_TIME. init inflates the layout into this view. bindData turns each tag into a
 * KnowledgeRealTakeLayout.Data row and hands the list to that layout. canDoNext always returns
 * true, so this step never blocks moving on.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class SmartKnowledgeDetailView extends SmartBaseView {

    private KnowledgeRealTakeLayout mKnowledgeRealTakeLayout;
    private TextView knowledgeAllTime;

    public SmartKnowledgeDetailView(@NonNull Context context) {
        super(context);
        init();
    }

    public SmartKnowledgeDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartKnowledgeDetailView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.LEARN_TIME;
    }

    private void init() {
        inflate(getContext(), R.layout.smart_knowledge_detail_layout, this);
        mKnowledgeRealTakeLayout = (KnowledgeRealTakeLayout) findViewById(R.id.view_smart_knowledge_detail);
        knowledgeAllTime = (TextView) findViewById(R.id.tv_knowledge_time);
    }

    public void bindData(ReTagList data, String subjectId) {

        // Null data or an empty wrapper returns before anything is touched, so the earlier rows
        // and time text stay on screen.
        if (data == null
                || CommonUtil.isEmpty(data.getWrapper())) {
            return;
        }

        List<KnowledgeRealTakeLayout.Data> arrayList = new ArrayList<>();
        for (ReTagList.Tag datum : data.getWrapper()) {
            // The mastery value is scaled by 100 and truncated: 0.756 gives rate 75 and the label
            // "75%". The "%%" in the format produces the literal percent sign.
            int rate = (int) (datum.getKmd() * 100);
            KnowledgeRealTakeLayout.Data data1 = new KnowledgeRealTakeLayout.Data(datum.getKnowledgeName(), CommonUtil.isNotZero(datum.getExistResource()), rate, String.format("%s%%", rate));
            data1.setSubjectId(subjectId);
            data1.setTagId(datum.getKnowledgeId());
            arrayList.add(data1);
        }

        // The time text is set only after all rows are built, from the same data object.
        knowledgeAllTime.setText(getResources().getString(R.string.smart_predict_time, data.getUseTime()));
        mKnowledgeRealTakeLayout.setDivideHeight(DisplayUtil.dip2px(20));
        mKnowledgeRealTakeLayout.bindData(arrayList);
    }

    @Override
    public boolean canDoNext() {
        return true;
    }
}

/*
 * Practice-step view for SmartQuestionManager. bindData turns each tag of a ReQueTags wrapper into
 * a KnowledgeRealTakeLayout row with a mastery percentage, then writes the tag total into the
 * count label. The view always allows moving to the next step. Its background is made transparent
 * after the base class sets up the layout params.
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

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class CoachPracticeView extends SmartBaseView {

    public KnowledgeRealTakeLayout mKnowledgeRealTakeLayout;

    private TextView mTvPracticeCount;

    public CoachPracticeView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoachPracticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachPracticeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.view_coach_practice, this);

        mTvPracticeCount = (TextView) findViewById(R.id.tv_practice_count);

        mKnowledgeRealTakeLayout = (KnowledgeRealTakeLayout) findViewById(R.id.view_smart_practice);
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.PRACTICE;
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        // Fully transparent ARGB. It is applied after super, so it replaces any background the
        // base method sets.
        setBackgroundColor(0x00000000);
    }

    /**
     * Returns early on null data or a null wrapper, which leaves the previous rows and count
     * unchanged.
     */
    public void bindData(ReQueTags data, String subjectId) {
        if (data == null || data.getWrapper() == null) {
            return;
        }

        List<KnowledgeRealTakeLayout.Data> dataList = new ArrayList<>();

        List<ReQueTags.WrapperBean.TagViewsBean> tagViews = data.getWrapper().getTagViews();
        for (ReQueTags.WrapperBean.TagViewsBean tagViewsBean : tagViews) {
            // getKmd is scaled by 100 and truncated, not rounded: 0.756 becomes 75.6, then 75, and
            // the label reads "75%".
            int percent = (int) (100f * tagViewsBean.getKmd());
            KnowledgeRealTakeLayout.Data item = new KnowledgeRealTakeLayout.Data(tagViewsBean.getTName(), tagViewsBean.isHasMoocs(), percent, String.valueOf(percent) + "%");
            item.setSubjectId(subjectId);
            item.setTagId(tagViewsBean.getTId());
            dataList.add(item);
        }

        mKnowledgeRealTakeLayout.bindData(dataList);

        // The count is the size of the tag list, so it matches the number of rows just bound;
        // three tags gives a count of 3.
        mTvPracticeCount.setText(String.format("本次练习%d个知识点", tagViews.size()));

    }

    @Override
    public boolean canDoNext() {
        // This step has no completion check, so the user can always go on.
        return true;
    }
}

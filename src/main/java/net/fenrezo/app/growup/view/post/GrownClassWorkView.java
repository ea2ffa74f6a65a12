/*
 * Growth row with a head and a class-work body that holds a title and three SideTwoTextView rows.
 * The body is inflated in initChildView and its views are looked up in initView, both from the
 * base constructor.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.view.SideTwoTextView;

public class GrownClassWorkView extends BaseGrownWithHeadView {

    TextView mTvTitle;

    SideTwoTextView mLlGrownUseTime;

    SideTwoTextView mLlGrownCorrectRate;

    SideTwoTextView mLlGrownGetA;

    public GrownClassWorkView(Context context) {
        super(context);
    }

    public GrownClassWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownClassWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The lookups succeed because the base adds the inflated body to the container before calling
     * this; these fields have no initializers, so their values remain after construction.
     */
    public void initView() {
        super.initView();
        mLlGrownUseTime = (SideTwoTextView) findViewById(R.id.ll_grown_use_time);
        mLlGrownCorrectRate = (SideTwoTextView) findViewById(R.id.ll_grown_correct_rate);
        mLlGrownGetA = (SideTwoTextView) findViewById(R.id.ll_grown_get_a);
        mTvTitle = (TextView) findViewById(R.id.tv_grown_title);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_class_work_view, null);
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);
    }
}

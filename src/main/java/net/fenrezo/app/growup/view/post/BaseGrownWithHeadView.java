/*
 * Adds a GrownHeadView as the head of each base growth row and binds it after the base date
 * column.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseGrownWithHeadView extends BaseGrownView {

    /**
     * Set by initChildHeadView during the base constructor; it has no initializer, so the value
     * survives and is non-null by the time bindData runs.
     */
    protected GrownHeadView mGrownHeadView;

    public BaseGrownWithHeadView(Context context) {
        super(context);
    }

    public BaseGrownWithHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGrownWithHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildHeadView() {
        mGrownHeadView = new GrownHeadView(getContext());
        return mGrownHeadView;
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);
        mGrownHeadView.bindData(itemDTO);
    }

    @Override
    public View initChildView() {
        return null;
    }
}

/*
 * Puts a GrownWorkHeadView in the base row's head slot and binds it after the date column.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseWorkHeadView extends BaseGrownView {

    /**
     * Created inside the base constructor's hook, so it must keep having no initializer or the
     * created view would be lost.
     */
    private GrownWorkHeadView mGrownWorkHeadView;

    public BaseWorkHeadView(Context context) {
        super(context);
    }

    public BaseWorkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWorkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildHeadView() {
        mGrownWorkHeadView = new GrownWorkHeadView(getContext());
        return mGrownWorkHeadView;
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);
        mGrownWorkHeadView.bindData(itemDTO);
    }

    @Override
    public View initChildView() {
        return null;
    }
}

package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.growup.model.GrowRecordDTO;

/**
 * A row of the growth timeline that shows one log.
 */
public abstract class BaseView extends LinearLayout {

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void bindData(GrowRecordDTO growRecordDTO);
}

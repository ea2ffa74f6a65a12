package net.fenrezo.android.common.widget;

import android.content.Context;
import android.view.View;

/**
 * A row that shows nothing: it stands in a list for an item that can't be shown.
 */
public class EmptyView extends View {

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}

package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** A blank strip under a list, so its last row does not sit on the screen's edge. */
public class HomeworkGapView extends View {
    private static final int GAP_DP = 12;

    public HomeworkGapView(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP, context.getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}

/*
 * A FlowLayoutV2 subclass that adds nothing beyond its one- and two-argument constructors.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.ui.widget.FlowLayoutV2;

/**
 * 流式布局，同 FlowLayoutV2
 */
public class XLFlowLayout extends FlowLayoutV2 {

    public XLFlowLayout(Context context) {
        super(context);
    }

    public XLFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package net.fenrezo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab bar under its older name: XLTabLayoutV2 with its click listener type.
 */
public class XLTabLayout extends XLTabLayoutV2 {

    public XLTabLayout(Context context) {
        super(context);
    }

    public XLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the tab width, so that the next build of the tabs works it out anew. */
    public void resetTabWidth() {
        mTabWidth = 0;
    }

    public interface ITabClickListener extends XLTabLayoutV2.ITabClickListener {
    }
}

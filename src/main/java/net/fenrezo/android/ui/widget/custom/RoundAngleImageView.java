/*
 * Subclass of RoundCornerImageView that only offers its one- and two-argument constructors and
 * changes nothing else.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片，同 RoundCornerImageView
 */
public class RoundAngleImageView extends RoundCornerImageView {

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

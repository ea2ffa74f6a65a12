/*
 * Adds no behavior to CircleImageView; it only offers the one- and two-argument constructors.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，同 CircleImageView
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

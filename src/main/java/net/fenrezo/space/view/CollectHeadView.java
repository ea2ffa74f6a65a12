/*
 * Inflates view_collect_head straight into itself, so the layout's children become children of
 * this LinearLayout.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.space.R;

/**
 * The header above the collected posts.
 */
public class CollectHeadView extends LinearLayout {

    public CollectHeadView(Context context) {
        // Delegates with null attributes, so both constructors inflate the same layout.
        this(context, null);
    }

    public CollectHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_collect_head, this);
    }
}

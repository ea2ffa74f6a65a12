/*
 * Builds a vertical, horizontally centred panel from the ll_space_close layout on a white
 * background. It starts hidden, so a caller must make it visible, and it registers itself as its
 * own click listener.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.stickylayout.StickyCompatLinearLayout;
import net.fenrezo.app.space.R;

public class SpaceCloseView extends StickyCompatLinearLayout implements View.OnClickListener {

    public SpaceCloseView(Context context) {
        super(context);
        initView();
    }

    public SpaceCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpaceCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each of the three constructors calls this once after its super call, so inflation and
     * styling run once per instance whichever constructor is used.
     */
    private void initView() {
        inflate(getContext(), R.layout.ll_space_close, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Setting a click listener also makes the panel clickable, so taps landing on it are taken
        // by this view instead of reaching views behind it.
        setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * DoubleSideTextView variant that supplies its own left-right layout and sets top gravity on the
 * view after the parent's initView setup.
 */
package net.fenrezo.xuelejz.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.android.ui.widget.custom.DoubleSideTextView;
import net.fenrezo.xuelejz.R;

public class IntroLeftRightTextView extends DoubleSideTextView {
    public IntroLeftRightTextView(Context context) {
        // Delegates to the two-argument constructor, so both paths share the parent's setup.
        this(context, null);
    }

    public IntroLeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        setGravity(Gravity.TOP);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_left_right_text_view;
    }
}

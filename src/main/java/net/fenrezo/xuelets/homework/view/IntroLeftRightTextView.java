/*
 * Supplies its own layout resource to the inherited DoubleSideTextView setup and, after the
 * inherited view initialisation, aligns its content to the top.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.xuelets.homework.R;

public class IntroLeftRightTextView extends DoubleSideTextView {
    public IntroLeftRightTextView(Context context) {
        this(context, null);
    }

    public IntroLeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_left_right_text_view;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Runs after super.initView, so this gravity replaces any gravity set during the inherited
        // setup.
        setGravity(Gravity.TOP);
    }
}

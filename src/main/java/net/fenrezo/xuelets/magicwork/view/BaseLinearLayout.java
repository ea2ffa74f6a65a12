/*
 * LinearLayout base with generic child lookups. bindView casts findViewById's result to whatever
 * type the caller assigns it to, and bindViewWithClick also registers this view as the child's
 * click listener. The cast is unchecked, so a wrong target type fails with ClassCastException at
 * the caller's assignment.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

@SuppressWarnings("unchecked")
abstract public class BaseLinearLayout extends LinearLayout implements View.OnClickListener {

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected <T> T bindViewWithClick(int id) {
        View view = findViewById(id);
        // A missing id yields null with no listener set, and the null is returned as is.
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    protected <T> T bindView(int id) {
        return (T) findViewById(id);
    }

}

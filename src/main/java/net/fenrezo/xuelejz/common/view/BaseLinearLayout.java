package net.fenrezo.xuelejz.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 内部点击事件改写
 */
public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Subclasses supply onClick, which receives clicks from every view registered through
     * bindViewWithClick.
     */
    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on, so this form must
     * not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null and registers nothing when the id is absent. The unchecked cast means a wrong
     * target type fails with ClassCastException where the caller assigns the result.
     */
    protected <T> T bindViewWithClick(int resId) {
        View v = findViewById(resId);
        if (v != null) {
            v.setOnClickListener(this);
        }
        return (T) v;
    }

    protected <T> T bindView(int resId) {
        return (T) findViewById(resId);
    }

}

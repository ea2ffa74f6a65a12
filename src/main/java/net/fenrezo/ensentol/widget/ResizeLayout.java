/*
 * LinearLayout that reports each size change to one optional listener, for example when the soft
 * keyboard shrinks the window. onSizeChanged first lets the parent update, then forwards the new
 * and old sizes.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Single listener; setting another replaces it and null turns reporting off.
     */
    private ResizeListener listener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener's boolean result is ignored here.
        if (listener != null)
            listener.onResize(w, h, oldw, oldh);
    }

    public void setListener(ResizeListener listener) {
        this.listener = listener;
    }

    public interface ResizeListener {
        public boolean onResize(int w, int h, int oldw, int oldh);
    }
}

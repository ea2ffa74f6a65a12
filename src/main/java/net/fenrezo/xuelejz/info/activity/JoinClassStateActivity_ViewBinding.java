/*
 * Binds JoinClassStateActivity's state and hint TextViews to views found by id under a root, by
 * default the activity window's decor view, and clears them in unbind. Nulling target first makes
 * a repeated unbind throw IllegalStateException.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class JoinClassStateActivity_ViewBinding implements Unbinder {
    private JoinClassStateActivity target;

    @UiThread
    public JoinClassStateActivity_ViewBinding(JoinClassStateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JoinClassStateActivity_ViewBinding(JoinClassStateActivity target, View source) {
        this.target = target;

        target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_joinClass_state, "field 'mTvState'", TextView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_joinClass_hint, "field 'mTvHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JoinClassStateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvState = null;
        target.mTvHint = null;
    }
}

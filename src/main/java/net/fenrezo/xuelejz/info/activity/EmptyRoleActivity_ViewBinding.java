/*
 * Binds EmptyRoleActivity's three TextView fields to views looked up by id under a given root, or
 * by default under the activity window's decor view, and clears them again in unbind. The target
 * reference acts as the bound flag: unbind nulls it first, so a second unbind throws
 * IllegalStateException.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class EmptyRoleActivity_ViewBinding implements Unbinder {
    private EmptyRoleActivity target;

    @UiThread
    public EmptyRoleActivity_ViewBinding(EmptyRoleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmptyRoleActivity_ViewBinding(EmptyRoleActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing or the view
        // is not a TextView.
        target.mChangeRoleTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_changeRole, "field 'mChangeRoleTextView'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_title, "field 'mTitleTextView'", TextView.class);
        target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_description, "field 'mDescriptionTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyRoleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChangeRoleTextView = null;
        target.mTitleTextView = null;
        target.mDescriptionTextView = null;
    }
}

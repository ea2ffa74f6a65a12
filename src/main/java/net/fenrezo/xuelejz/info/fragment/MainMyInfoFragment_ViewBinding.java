/*
 * Binds and releases the fragment's RecyclerView field for Butter Knife. The constructor finds
 * rv_container in the source view and requires it to be a RecyclerView. unbind clears the field.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class MainMyInfoFragment_ViewBinding implements Unbinder {
    private MainMyInfoFragment target;

    @UiThread
    public MainMyInfoFragment_ViewBinding(MainMyInfoFragment target, View source) {
        this.target = target;

        target.mRvContainer = Utils.findRequiredViewAsType(source, R.id.rv_container, "field 'mRvContainer'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainMyInfoFragment target = this.target;
        // Clearing target makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvContainer = null;
    }
}

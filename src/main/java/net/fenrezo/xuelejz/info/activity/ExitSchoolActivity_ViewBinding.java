/*
 * Connects ExitSchoolActivity's button, hint and exit fields to views under a root. Clicks on the
 * join button and the exit text are routed to the activity's onClick through
 * DebouncingOnClickListener. The two clickable views are kept in joinView and exitView so unbind
 * can remove their listeners as well as null the fields. Calling unbind twice throws, because
 * target is cleared first.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class ExitSchoolActivity_ViewBinding implements Unbinder {
    private ExitSchoolActivity target;

    /**
     * Held only so unbind can detach the click listeners installed below.
     */
    private View joinView;
    private View exitView;

    @UiThread
    public ExitSchoolActivity_ViewBinding(ExitSchoolActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExitSchoolActivity_ViewBinding(final ExitSchoolActivity target, View source) {
        this.target = target;

        View view;
        // Lookup and cast are separate steps here because the same view also gets a listener. The
        // description names both the field and the method for the error message.
        view = Utils.findRequiredView(source, R.id.btn_noSchool_join, "field 'mBtnJoin' and method 'onClick'");
        target.mBtnJoin = Utils.castView(view, R.id.btn_noSchool_join, "field 'mBtnJoin'", Button.class);
        joinView = view;
        // Butter Knife's debouncing listener ignores a click that arrives before the next
        // main-thread frame after another one, which limits double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_noSchool_hint, "field 'mTvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_noSchool_exit, "field 'mTvExit' and method 'onClick'");
        target.mTvExit = Utils.castView(view, R.id.tv_noSchool_exit, "field 'mTvExit'", TextView.class);
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitSchoolActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnJoin = null;
        target.mTvHint = null;
        target.mTvExit = null;

        joinView.setOnClickListener(null);
        joinView = null;
        exitView.setOnClickListener(null);
        exitView = null;
    }
}

/*
 * Looks up eight views of MainActivity's layout by id and stores them in the activity's fields,
 * then clears those fields again on unbind; the binding keeps a reference to the activity until
 * then.
 */
package net.fenrezo.xuelejz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.android.common.redpoint.RedPointView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.android.ui.widget.custom.MainNavigationAddView;

/**
 * ButterKnife's binding of MainActivity's @BindView fields (what its annotation processor makes).
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // With no source view the whole window's decor view is searched, so the activity must have
        // set its content view before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source view or, for the typed ones, if
        // the view has another class; the quoted field name goes into that error message.
        target.mActionBarSignInRed = Utils.findRequiredViewAsType(source, R.id.iv_actionBar_signInRed, "field 'mActionBarSignInRed'", RedPointView.class);
        target.mViewShadowTop = Utils.findRequiredView(source, R.id.view_shadow_top, "field 'mViewShadowTop'");
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_tab, "field 'mTabLayout'", IconTextTableLayout.class);
        target.mChildTabLayout = Utils.findRequiredViewAsType(source, R.id.xlab_main, "field 'mChildTabLayout'", XLTabLayoutV2.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'mFab'", FloatingActionButton.class);
        target.mActionbarLayout = Utils.findRequiredViewAsType(source, R.id.rl_main_actionbar, "field 'mActionbarLayout'", XLActionbarLayout.class);
        target.mActionBarSignIn = Utils.findRequiredView(source, R.id.fl_actionBar_signIn, "field 'mActionBarSignIn'");
        target.mNavigationAddView = Utils.findRequiredViewAsType(source, R.id.nav_main_add, "field 'mNavigationAddView'", MainNavigationAddView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Unbinding twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected even while the activity object itself
        // lives on.
        target.mActionBarSignInRed = null;
        target.mViewShadowTop = null;
        target.mTabLayout = null;
        target.mChildTabLayout = null;
        target.mFab = null;
        target.mActionbarLayout = null;
        target.mActionBarSignIn = null;
        target.mNavigationAddView = null;
    }
}

/*
 * Binds the single action bar field of LearnWeeklyActivity to its view by id and clears it again
 * on unbind.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelejz.R;

public class LearnWeeklyActivity_ViewBinding implements Unbinder {
    private LearnWeeklyActivity target;

    @UiThread
    public LearnWeeklyActivity_ViewBinding(LearnWeeklyActivity target) {
        // Searches the window's decor view, so the activity's content view has to be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LearnWeeklyActivity_ViewBinding(LearnWeeklyActivity target, View source) {
        // The activity stays referenced from here until unbind clears it.
        this.target = target;

        // Throws if the id is absent from source or the view found is not an XLActionbarLayout.
        target.mLearnWeeklyActionLayout = Utils.findRequiredViewAsType(source, R.id.learn_weekly_action_layout, "field 'mLearnWeeklyActionLayout'", XLActionbarLayout.class);
    }

    /**
     * Clears the field and drops the activity reference so that the activity is not kept
     * alive. A second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        LearnWeeklyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLearnWeeklyActionLayout = null;
    }
}

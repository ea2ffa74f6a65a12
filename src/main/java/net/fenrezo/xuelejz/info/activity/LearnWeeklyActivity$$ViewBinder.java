package net.fenrezo.xuelejz.info.activity;

import butterknife.Unbinder;
import butterknife.internal.b_2;
import butterknife.internal.c_2;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelejz.R;

public class LearnWeeklyActivity$$ViewBinder<T extends LearnWeeklyActivity> implements c_2<T> {
    @Override
    public Unbinder bind(b_2 finder, T target, Object source) {
        return new LearnWeeklyActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends LearnWeeklyActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b_2 finder, Object source) {
            this.target = target;

            target.mLearnWeeklyActionLayout = finder.a(source, R.id.learn_weekly_action_layout, "field 'mLearnWeeklyActionLayout'", XLActionbarLayout.class);
        }

        /**
         * Clears the field and drops the activity reference so that the activity is not kept
         * alive. A second call throws IllegalStateException.
         */
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mLearnWeeklyActionLayout = null;

                this.target = null;
            }
        }
    }
}

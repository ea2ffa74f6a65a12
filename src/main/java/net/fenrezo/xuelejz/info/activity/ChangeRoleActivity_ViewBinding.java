/*
 * Connects ChangeRoleActivity to its layout. It fills mListView and wires the title back image to
 * finishActivity through a debouncing listener, which drops rapid repeat taps. unbind reverses
 * both and may run only once.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class ChangeRoleActivity_ViewBinding implements Unbinder {
  private ChangeRoleActivity target;

  private View titleLeftView;

  @UiThread
  public ChangeRoleActivity_ViewBinding(ChangeRoleActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeRoleActivity_ViewBinding(final ChangeRoleActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or a wrong type fails here instead of leaving the field
    // null.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_change_role, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeRoleActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}

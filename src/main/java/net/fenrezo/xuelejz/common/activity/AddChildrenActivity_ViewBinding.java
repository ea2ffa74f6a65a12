/*
 * Butter Knife binder that fills the activity's annotated view fields from a root view and sends
 * clicks on the select icon to the activity's onClick. unbind clears those fields and the icon's
 * listener. The binder keeps the target and the icon between the two calls, so unbind can run only
 * once.
 */
package net.fenrezo.xuelejz.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;

public class AddChildrenActivity_ViewBinding implements Unbinder {
  private AddChildrenActivity target;

  private View selectView;

  @UiThread
  public AddChildrenActivity_ViewBinding(AddChildrenActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChildrenActivity_ViewBinding(final AddChildrenActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is missing or has the wrong type, and the exception
    // names the field in its message.
    target.mTvLoginId = Utils.findRequiredViewAsType(source, R.id.tv_login_id, "field 'mTvLoginId'", NoEmojiAppCompatEditText.class);
    target.mTvLoginPassword = Utils.findRequiredViewAsType(source, R.id.tv_login_password, "field 'mTvLoginPassword'", AppCompatEditText.class);
    target.mTvParentNick = Utils.findRequiredViewAsType(source, R.id.tv_parent_nick, "field 'mTvParentNick'", NoEmojiAppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'mIvSelect' and method 'onClick'");
    target.mIvSelect = Utils.castView(view, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
    selectView = view;
    // The debouncing listener filters rapid repeat taps before forwarding a click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.title_right_text, "field 'mTvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChildrenActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoginId = null;
    target.mTvLoginPassword = null;
    target.mTvParentNick = null;
    target.mIvSelect = null;
    target.mTvRight = null;

    // Removes the listener so the icon no longer calls into the activity.
    selectView.setOnClickListener(null);
    selectView = null;
  }
}

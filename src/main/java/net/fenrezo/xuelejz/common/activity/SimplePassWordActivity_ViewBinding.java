/*
 * ButterKnife binding for the password screen, created by ButterKnife.bind after setContentView so
 * the views already exist. The constructor looks up each view by id, assigns it to the activity's
 * package-visible fields, and attaches a debounced click listener to the next-step button that
 * forwards to onClick. unbind reverses this by nulling every field and detaching the listener, and
 * it may run only once.
 */
package net.fenrezo.xuelejz.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;

public class SimplePassWordActivity_ViewBinding implements Unbinder {
  private SimplePassWordActivity target;

  private View nextStepView;

  @UiThread
  public SimplePassWordActivity_ViewBinding(SimplePassWordActivity target) {
    // Uses the window's decor view as the root, so every id lookup searches the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimplePassWordActivity_ViewBinding(final SimplePassWordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text only names the field in that error.
    target.mEtLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'mEtLoginName'", NoEmojiAppCompatEditText.class);
    target.mTvLoginName = Utils.findRequiredViewAsType(source, R.id.tv_login_name, "field 'mTvLoginName'", TextView.class);
    target.mEtResetPassword = Utils.findRequiredViewAsType(source, R.id.et_reset_password, "field 'mEtResetPassword'", NoEmojiAppCompatEditText.class);
    target.mEtResetPasswordSure = Utils.findRequiredViewAsType(source, R.id.et_reset_password_sure, "field 'mEtResetPasswordSure'", NoEmojiAppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'mTvNextStep' and method 'onClick'");
    target.mTvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'mTvNextStep'", TextView.class);
    // Kept so unbind can remove the listener after the target reference is gone.
    nextStepView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap does not send the reset request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'mTvErrorMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimplePassWordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtLoginName = null;
    target.mTvLoginName = null;
    target.mEtResetPassword = null;
    target.mEtResetPasswordSure = null;
    target.mTvNextStep = null;
    target.mTvErrorMessage = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}

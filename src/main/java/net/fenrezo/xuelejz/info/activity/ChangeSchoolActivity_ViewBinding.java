/*
 * Connects ChangeSchoolActivity to its layout. It looks up the list, the history label and the
 * header's school name, selector image and container. It also wires the title back image to
 * finishActivity through a debouncing listener that drops rapid repeat taps. Every lookup is
 * required, so a missing or mistyped id fails when binding instead of leaving a null field. unbind
 * clears each field and the back listener, and may run only once.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelejz.R;

public class ChangeSchoolActivity_ViewBinding implements Unbinder {
  private ChangeSchoolActivity target;

  private View titleLeftView;

  @UiThread
  public ChangeSchoolActivity_ViewBinding(ChangeSchoolActivity target) {
    // Roots the lookups at the decor view, which only holds these ids after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSchoolActivity_ViewBinding(final ChangeSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_changeSchool, "field 'mListView'", ListView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_changeSchool_history, "field 'mTextView'", TextView.class);
    target.mTextViewSchool = Utils.findRequiredViewAsType(source, R.id.tv_changeSchool_schoolName, "field 'mTextViewSchool'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_changeSchool_selector, "field 'mImageView'", ImageView.class);
    // This header container is the one initViews later gives the activity as its click listener;
    // unbind does not clear that listener.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_changeSchool, "field 'mRelativeLayout'", RelativeLayout.class);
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
    ChangeSchoolActivity target = this.target;
    // Calling unbind twice throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTextView = null;
    target.mTextViewSchool = null;
    target.mImageView = null;
    target.mRelativeLayout = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}

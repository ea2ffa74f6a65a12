/*
 * Connects NewClassRegisterActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each view by id under the source view and assigns it to the matching field
 * on the activity. It then wires the title's right text to next() and the left image to
 * finishActivity(). unbind reverses all of this and can run only once. The one-argument
 * constructor uses the activity window's decor view as the source.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.xuelejz.R;

public class NewClassRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private NewClassRegisterActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed on this view.
   */
  private View titleRightView;

  private View titleLeftView;

  @UiThread
  public NewClassRegisterActivity_ViewBinding(NewClassRegisterActivity target) {
    // The window's decor view is the root searched for every bound id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewClassRegisterActivity_ViewBinding(final NewClassRegisterActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or has the wrong type; the quoted
    // text names the field in that message.
    target.mXLActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_newClassRegister, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
    target.mStep1View = Utils.findRequiredView(source, R.id.ll_step1_newClassRegister, "field 'mStep1View'");
    target.mStep2View = Utils.findRequiredView(source, R.id.ll_step2_newClassRegister, "field 'mStep2View'");
    target.mSpnProvince = Utils.findRequiredViewAsType(source, R.id.spn_province_newClassRegister, "field 'mSpnProvince'", MaterialBetterSpinner.class);
    target.mSpnCity = Utils.findRequiredViewAsType(source, R.id.spn_city_newClassRegister, "field 'mSpnCity'", MaterialBetterSpinner.class);
    target.mSpnDistrict = Utils.findRequiredViewAsType(source, R.id.spn_district_newClassRegister, "field 'mSpnDistrict'", MaterialBetterSpinner.class);
    target.mSpnSchool = Utils.findRequiredViewAsType(source, R.id.spn_school_newClassRegister, "field 'mSpnSchool'", MaterialBetterSpinner.class);
    target.mSpnGrade = Utils.findRequiredViewAsType(source, R.id.spn_grade_newClassRegister, "field 'mSpnGrade'", MaterialBetterSpinner.class);
    target.mSpnClass = Utils.findRequiredViewAsType(source, R.id.spn_class_newClassRegister, "field 'mSpnClass'", MaterialBetterSpinner.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name_newClassRegister, "field 'mEtName'", MaterialEditText.class);
    target.mSpnSex = Utils.findRequiredViewAsType(source, R.id.spn_sex_newClassRegister, "field 'mSpnSex'", MaterialBetterSpinner.class);
    target.mSpnBirthday = Utils.findRequiredViewAsType(source, R.id.spn_birthday_newClassRegister, "field 'mSpnBirthday'", MaterialBetterSpinner.class);
    target.mEtParentMobile = Utils.findRequiredViewAsType(source, R.id.et_parentMobile_newClassRegister, "field 'mEtParentMobile'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'next'");
    titleRightView = view;
    // A debouncing listener drops a click that follows another too closely, so a double tap cannot
    // run next() twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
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
    NewClassRegisterActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXLActionbarLayout = null;
    target.mStep1View = null;
    target.mStep2View = null;
    target.mSpnProvince = null;
    target.mSpnCity = null;
    target.mSpnDistrict = null;
    target.mSpnSchool = null;
    target.mSpnGrade = null;
    target.mSpnClass = null;
    target.mEtName = null;
    target.mSpnSex = null;
    target.mSpnBirthday = null;
    target.mEtParentMobile = null;

    // The listeners are removed so that the views no longer reference the activity through them.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}

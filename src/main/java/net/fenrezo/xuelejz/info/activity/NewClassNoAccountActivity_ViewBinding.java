/*
 * Wires NewClassNoAccountActivity's two class-code inputs and its two title-bar click handlers,
 * and undoes this in unbind. The one-argument constructor uses the window's decor view as the root
 * for lookups. Required lookups throw if a view ID is absent from the layout, so a layout change
 * fails at bind time. Click views are kept in fields so unbind can detach their listeners.
 */
package net.fenrezo.xuelejz.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.xuelejz.R;

public class NewClassNoAccountActivity_ViewBinding implements Unbinder {
    private NewClassNoAccountActivity target;

    /**
     * Held only so unbind can remove the listener and drop the reference.
     */
    private View titleRightView;
    private View titleLeftView;

    @UiThread
    public NewClassNoAccountActivity_ViewBinding(NewClassNoAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewClassNoAccountActivity_ViewBinding(final NewClassNoAccountActivity target, View source) {
        this.target = target;

        View view;
        target.mEtClassCode = Utils.findRequiredViewAsType(source, R.id.et_classCode_newClass, "field 'mEtClassCode'", MaterialEditText.class);
        target.mEtReason = Utils.findRequiredViewAsType(source, R.id.et_reason_newClass, "field 'mEtReason'", MaterialEditText.class);
        view = Utils.findRequiredView(source, R.id.title_right_text, "method 'nextStep'");
        titleRightView = view;
        // The debouncing listener ignores further clicks until the first is handled, so a quick
        // double tap does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextStep();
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
        NewClassNoAccountActivity target = this.target;
        // A second unbind call throws instead of silently clearing a target that is already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above catches any repeat call.
        this.target = null;

        target.mEtClassCode = null;
        target.mEtReason = null;

        titleRightView.setOnClickListener(null);
        titleRightView = null;
        titleLeftView.setOnClickListener(null);
        titleLeftView = null;
    }
}

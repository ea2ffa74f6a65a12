/*
 * A dialog with no title bar whose show() and dismiss() swallow any exception, and which dismisses
 * itself when a lifecycle-owning context is destroyed. show() adds it as an observer of that
 * lifecycle, dismiss() removes it, and mRegisterLifecycle stops either side from repeating.
 */
package net.fenrezo.android.common.tools;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

public class XLDialog extends Dialog implements LifecycleObserver {
    private Lifecycle mLifecycleOwner;
    private boolean mRegisterLifecycle;

    /**
     * Seventy percent of the screen height, truncated; a 2000 px screen gives 1400.
     */
    public static int getSuggestMaxHeight() {
        return (int) (DisplayUtil.getScreenHeight() * 0.7);
    }

    public XLDialog(@NonNull Context context) {
        super(context);
        initDialog(context);
    }

    public XLDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    private void initDialog(Context context) {
        // Requested in the constructor because a window feature must be set before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (context instanceof LifecycleOwner) {
            // Other contexts get no lifecycle hook, so their dialogs are not dismissed
            // automatically.
            mLifecycleOwner = ((LifecycleOwner) context).getLifecycle();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
        unregisterLifecycle();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignore) {
        }
        // Runs even when super.show() threw; onDestroy then finds isShowing() false and does
        // nothing.
        registerLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (isShowing()) {
            // Going through dismiss() also removes the observer.
            dismiss();
        }
    }

    private void registerLifecycle() {
        if (mLifecycleOwner != null && !mRegisterLifecycle) {
            mRegisterLifecycle = true;
            mLifecycleOwner.addObserver(this);
        }
    }

    private void unregisterLifecycle() {
        if (mLifecycleOwner != null && mRegisterLifecycle) {
            mRegisterLifecycle = false;
            mLifecycleOwner.removeObserver(this);
        }
    }
}

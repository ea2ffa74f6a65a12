/*
 * Gives XLBaseActivity and XLBaseFragment one contract, so shared helpers can show and dismiss the
 * loading dialog, start activities and reach the root view, context and activity without knowing
 * which host they have; the LifecycleOwner parent lets callers observe the host's lifecycle.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

public interface XLBaseContext extends LifecycleOwner {
    void displayLoadingDlg();

    void displayLoadingDlg(int msgResId);

    void displayLoadingDlg(String tipWord);

    void displayLoadingDlg(String tipWord, DialogInterface.OnDismissListener dismissListener);

    void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel);

    void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel, DialogInterface.OnDismissListener dismissListener);

    void dismissLoadingDlg();

    @Nullable
    View getRootView();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    @NonNull
    LayoutInflater getLayoutInflater();

    /**
     * Nullable because a fragment host returns getContext(), which is null while it is detached;
     * the activity host always returns itself.
     */
    @Nullable
    Context getMyContext();

    @Nullable
    Activity getMyActivity();
}

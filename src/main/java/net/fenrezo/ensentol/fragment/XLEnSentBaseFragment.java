/*
 * Base for the app's fragments with shared helpers for toasts, views, keyboard, threads and string
 * formatting. On create it registers itself with the host activity for title clicks and removes
 * itself on destroy, when it also stops its worker pool. Background work runs on a fixed pool of
 * ten threads and is passed back with runOnUiThread, which does nothing once the fragment has no
 * activity.
 */
package net.fenrezo.ensentol.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.ensentol.activity.XLEnSentActivity;

/**
 * base fragment
 */
public abstract class XLEnSentBaseFragment extends Fragment implements XLEnSentActivity.TitleClickListener {
    //工作线程，适用于IO操作等耗时比较大的任务
    private ExecutorService workerThread = Executors.newFixedThreadPool(10);

    /**
     * Unchecked cast: a wrong target type fails only where the result is used.
     */
    protected <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showToast(int resId) {
        ToastUtil.xToast(resId);
    }

    public void showToast(String msg) {
        ToastUtil.xToast(msg);
    }

    protected void hideSoftInput(View et) {
        // Needs an attached fragment, since getActivity is used without a null check.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    protected static boolean isViewEmpty(Object view) {
        if (view != null) {
            try {
                // Any object with a public no-argument getText works; null, no such method, or a
                // null text all give true.
                Method method = view.getClass().getMethod("getText");
                if (method != null) {
                    String text = method.invoke(view).toString();
                    return TextUtils.isEmpty(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Drops the action silently when the fragment is detached.
     */
    public final void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    /**
     * 在工作线程中运行操作
     *
     * @param action 操作不是运行在主线程
     */
    public void runOnWorkerThread(Runnable action) {
        // After onDestroy the pool is shut down and the executor rejects new tasks.
        workerThread.execute(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getXLEnSentActivity() != null) {
            getXLEnSentActivity().addTitleClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        workerThread.shutdown();
        super.onDestroy();
        if (getXLEnSentActivity() != null) {
            getXLEnSentActivity().removeTitleClickListener(this);
        }
    }

    @Nullable
    public XLEnSentActivity getXLEnSentActivity() {
        // Throws ClassCastException if the host is a different activity; null when detached.
        return (XLEnSentActivity) getActivity();
    }

    public int dip2px(float dip) {
        return DisplayUtil.dip2px(dip);
    }

    public String stringFormat(int resId, Object... args) {
        // For example, a string "%1$d of %2$d" with args 2 and 5 gives "2 of 5".
        return String.format(getResources().getString(resId), args);
    }
}

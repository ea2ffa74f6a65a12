/*
 * Provides a base fragment that inflates its view only once, caches it in rootView and reuses it
 * when the fragment's view is created again, removing it from its old parent in onDestroyView so
 * it can be attached again. ViewPager visibility changes arrive through setUserVisibleHint and
 * become showToUserInViewPager and hideToUserInViewPager calls; a show that arrives before the
 * view exists is held back and delivered at the end of onCreateView. Event registration runs once
 * and is undone in onDestroy, and a lazily built loading dialog is shared by all displayLoadingDlg
 * overloads.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.InstanceSaver;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLLoadingDialog;

public abstract class XLBaseFragment extends Fragment implements View.OnClickListener, XLBaseContext, IScrollable {

    public View rootView;
    protected boolean mIsViewInitial;
    private XLLoadingDialog mLoadingDialog = null;
    private Unbinder mUnBinder;
    /**
     * Read only in the view-reuse branch of onCreateView, to decide whether bindDatas runs again.
     */
    private boolean isAutoRefresh = false;
    /**
     * Set when the fragment becomes visible before its view exists; cleared once the show event is
     * delivered.
     */
    private boolean mRemainShowEventToTake;
    /**
     * Keeps registerEventSafe and unRegisterEventSafe paired: at most one registration between
     * creation and onDestroy.
     */
    private boolean mHasRegisterEvent;

    /**
     * 初始化View
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Arguments and restored fields are set before inflation, so initViews and bindDatas
            // can already read them.
            initParams(getArguments());
            InstanceSaver.restoreInstance(savedInstanceState, XLBaseFragment.this, XLBaseFragment.class);
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            mUnBinder = ButterKnife.bind(XLBaseFragment.this, rootView);
            initViews();
            bindDatas();
        } else {
            // The cached views are bound again and saved fields restored, but initViews does not
            // run a second time.
            mUnBinder = ButterKnife.bind(this, rootView);
            InstanceSaver.restoreInstance(savedInstanceState, XLBaseFragment.this, XLBaseFragment.class);
            if (isAutoRefresh) {
                bindDatas();
            }
        }

        mIsViewInitial = true;
        if (!mHasRegisterEvent) {
            mHasRegisterEvent = true;
            registerEventSafe();
        }
        //视图初始化前已变为可见，补发显示事件
        if (mRemainShowEventToTake && getUserVisibleHint()) {
            mRemainShowEventToTake = false;
            showToUserInViewPager();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView == null) {
            return;
        }
        // A view that still has a parent cannot be added to a new one, so the cached rootView is
        // detached here to let the next onCreateView return it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(rootView);
    }

    protected void registerEventSafe() {

    }

    protected void unRegisterEventSafe() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        dismissLoadingDlg();
        // Only unregisters if registerEventSafe ran, so a fragment whose view was never created
        // does not unregister.
        if (mHasRegisterEvent) {
            mHasRegisterEvent = false;
            unRegisterEventSafe();
        }
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        mIsViewInitial = false;
        super.onDestroy();
    }

    protected <T extends View> T bindView(int resId) {
        // Needs rootView, so it may only be called after onCreateView has run.
        return rootView.findViewById(resId);
    }


    /**
     * 初始化参数
     */
    protected void initParams(@Nullable Bundle arguments) {

    }

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 获取Fragment layout
     */
    protected abstract int getLayoutId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats of the same value are ignored; because mIsShowToUser starts false, a first hint
        // of false sends no hide event.
        if (mIsShowToUser == isVisibleToUser) {
            return;
        }
        if (isVisibleToUser) {
            if (mIsViewInitial) {
                showToUserInViewPager();
                mRemainShowEventToTake = false;
            } else {
                mRemainShowEventToTake = true;
            }
        } else {
            // The hide event is sent even if the view was never created.
            hideToUserInViewPager();
        }
        mIsShowToUser = isVisibleToUser;
    }

    //隐藏时调用
    protected void hideToUserInViewPager() {
    }

    //显示时调用
    protected void showToUserInViewPager() {
    }

    private boolean mIsShowToUser;

    protected <T extends View> T bindViewWithClick(int resId, View.OnClickListener listener) {
        View view = rootView.findViewById(resId);
        if (view != null) {
            ViewUtil.singleClick(view, listener);
        }
        // Unchecked cast: the caller's expected type must match the view, otherwise the error
        // shows up at the assignment. An unknown id returns null and attaches no listener.
        return (T) view;
    }

    protected <T extends View> T bindViewWithClick(int resId) {
        return bindViewWithClick(resId, this);
    }


    public void onClick(View v) {

    }

    @Override
    public void displayLoadingDlg() {
        displayLoadingDlg(R.string.notify_Loading);
    }

    @Override
    public void displayLoadingDlg(int msgResId) {
        // getString needs an attached context, so while detached the call returns without showing
        // anything.
        if (getContext() == null) {
            return;
        }
        displayLoadingDlg(getString(msgResId));
    }

    @Override
    public void displayLoadingDlg(String tipWord) {
        displayLoadingDlg(tipWord, true, true, null);
    }

    @Override
    public void displayLoadingDlg(String tipWord, DialogInterface.OnDismissListener dismissListener) {
        displayLoadingDlg(tipWord, true, true, dismissListener);
    }

    @Override
    public void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel) {
        displayLoadingDlg(tipWord, cancelable, touchOuSideCancel, null);
    }

    @Override
    public void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel, DialogInterface.OnDismissListener dismissListener) {
        // Cancelable and the dismiss listener are applied only when the dialog is first built;
        // later calls change only the tip word.
        if (mLoadingDialog == null) {
            mLoadingDialog = new XLLoadingDialog.Builder(this)
                    .cancelable(cancelable)
                    .onDismissListener(dismissListener)
                    .setTipWord(tipWord)
                    .create();
        }
        mLoadingDialog.displayLoadingDlg(tipWord);
    }


    @Override
    public void dismissLoadingDlg() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDlg();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Nullable
    @Override
    public Context getMyContext() {
        // Null while the fragment is detached from its activity.
        return getContext();
    }

    @Nullable
    @Override
    public Activity getMyActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceSaver.saveInstance(outState, this, XLBaseFragment.class);
    }

    protected void turnToActivity(Class<?> clazz) {
        // Uses getActivity() as the context, so the fragment must be attached; the flags clear any
        // activities above an existing instance of the target and deliver the intent to it.
        Intent intent = new Intent(getActivity(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void turnToActivity(Class<?> clazz, Bundle bundle) {

        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void turnToActivityForResult(Class<?> clazz, int requestCode, Intent intent) {
        // Sets the class on the caller's intent, and the result returns to this fragment's
        // onActivityResult.
        intent.setClass(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }


    public void showToast(String message) {
        ToastUtil.xToast(message);
    }

    public void showOpenApiErrorToast(String message) {
        // Unlike the activity version, an empty message is not filtered here; it goes to
        // ToastUtil.xToast together with R.string.alert_load_fail.
        dismissLoadingDlg();
        ToastUtil.xToast(message, R.string.alert_load_fail);
    }

    /**
     * 视图复用时是否重新调用bindDatas()。使用需注意bindDatas()调用两次的问题。
     */
    @Deprecated
    public void setAutoRefresh(boolean autoRefresh) {
        isAutoRefresh = autoRefresh;
    }

    public boolean isActAlive() {
        Activity activity = getActivity();
        // A detached fragment has no activity and counts as not alive.
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }

    public void finishActivity() {
        if (isActAlive()) {
            getActivity().finish();
        }
    }

    public abstract void bindDatas();

    public abstract boolean doAction(String mAction, Object mData);

    public static boolean doAction(@Nullable Fragment fragment, String mAction, Object mData) {
        if (fragment instanceof XLBaseFragment) {
            // Returns false for null or for any fragment that is not an XLBaseFragment.
            return ((XLBaseFragment) fragment).doAction(mAction, mData);
        }
        return false;
    }

    public void scrollToTop() {

    }

    public final void dispatchScrollToTop(@Nullable Fragment fragment) {
        // A null fragment fails instanceof and is skipped.
        if (fragment instanceof IScrollable) {
            ((IScrollable) fragment).scrollToTop();
        }
    }
}

/*
 * Provides a base activity whose subclasses get a fixed start-up sequence: onCreate applies the
 * orientation workaround and screen adaptation, registers the activity with ActivityCollector and
 * captures the content frame as rootView. When the subclass then calls setContentView, init runs
 * ButterKnife binding, initParams, restoring saved fields, initViews and bindDatas, in that order.
 * A single loading dialog is built lazily, reused by every displayLoadingDlg overload and
 * dismissed in onDestroy. Saved fields go through InstanceSaver in onSaveInstanceState, and resume
 * and pause are reported to MobclickAgent.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.InstanceSaver;
import net.fenrezo.android.common.component.OreoTransparentOrientationBugFix;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLLoadingDialog;

public abstract class XLBaseActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, XLBaseContext, IScrollable {

    /**
     * Set true at the end of init just before bindDatas, and reset to false in onDestroy.
     */
    protected boolean mIsViewInitial;
    /**
     * Kept from onCreate so init, which runs later from setContentView, can restore fields; if
     * setContentView is called before super.onCreate this is still null and the restore is
     * skipped.
     */
    protected Bundle mSaveInstanceState;
    /**
     * The android.R.id.content frame, looked up in onCreate before any layout is set;
     * setContentView places its views inside it.
     */
    protected View rootView;

    private XLLoadingDialog mLoadingDialog = null;

    //jump to activity
    protected static void show(Activity activity, int requestCode, Intent intent, Class<?> clz) {
        // Sets the target class on the caller's own intent, so extras already on it are kept and
        // the intent object is changed.
        intent.setClass(activity, clz);
        activity.startActivityForResult(intent, requestCode);
    }

    protected static void show(Fragment fragment, int requestCode, Intent intent, Class<?> clz) {
        // Uses the fragment's activity as the context, so the fragment must be attached; starting
        // through the fragment sends the result to the fragment's onActivityResult.
        intent.setClass(fragment.getActivity(), clz);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is already changed when the platform
        // creates the activity.
        if (OreoTransparentOrientationBugFix.isBugHappen(this)) {
            OreoTransparentOrientationBugFix.setOrientationUnspecified(this);
        }
        DisplayUtil.adaptScreen4VerticalSlide(this);
        super.onCreate(savedInstanceState);
        mSaveInstanceState = savedInstanceState;

        ActivityCollector.addActivity(this);
        rootView = getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // While the check holds, every orientation request is dropped, including ones made by
        // subclasses.
        if (OreoTransparentOrientationBugFix.isBugHappen(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Nullable
    @Override
    public View getRootView() {
        return rootView;
    }

    public void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.orange_dark));
    }

    public void setStatusBarColor(@ColorInt int color) {
        StatusBarUtil.setColor(this, color);
    }

    public void setStatusBarColorRes(@ColorRes int colorId) {
        setStatusBarColor(getResources().getColor(colorId));
    }

    @Deprecated
    public void showToast(String message) {
        // TextUtils.isEmpty treats null as empty, so both null and "" show nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.xToast(message);
    }

    public void showOpenApiErrorToast(String message) {
        // The dialog is dismissed even when the message is empty and no toast follows.
        dismissLoadingDlg();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.xToast(message);
        }
    }

    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @NonNull
    @Override
    public Activity getMyActivity() {
        return this;
    }

    @NonNull
    @Override
    public Context getMyContext() {
        return this;
    }


    /**
     * Every overload ends in the four-argument version; the shorter ones default to cancelable
     * true, touch-outside true and no dismiss listener.
     */
    public void displayLoadingDlg() {
        displayLoadingDlg(R.string.notify_Loading);
    }

    public void displayLoadingDlg(int msgResId) {
        displayLoadingDlg(getString(msgResId));
    }

    public void displayLoadingDlg(String tipWord) {
        displayLoadingDlg(tipWord, true, true, null);
    }

    public void displayLoadingDlg(String tipWord, DialogInterface.OnDismissListener dismissListener) {
        displayLoadingDlg(tipWord, true, true, dismissListener);
    }

    public void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel) {
        displayLoadingDlg(tipWord, cancelable, touchOuSideCancel, null);
    }

    public void displayLoadingDlg(String tipWord, boolean cancelable, boolean touchOuSideCancel, DialogInterface.OnDismissListener dismissListener) {
        // The dialog is built once, with the first call's settings, and kept for the life of the
        // activity.
        if (mLoadingDialog == null) {
            mLoadingDialog = new XLLoadingDialog.Builder(this)
                    .cancelable(cancelable)
                    .onDismissListener(dismissListener)
                    .setTipWord(tipWord)
                    .create();
        }
        // Reapplied on every call, so a later call without a listener clears an earlier one: a
        // call with listener L followed by displayLoadingDlg("x") leaves the dialog with a null
        // listener.
        mLoadingDialog.setOnDismissListener(dismissListener);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.displayLoadingDlg(tipWord);
    }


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

    protected <T extends View> T bindViewWithClick(int resId) {
        // Uses this activity as the listener, so clicks arrive in onClick, which does nothing
        // unless a subclass overrides it.
        return bindViewWithClick(resId, this);
    }

    //透明转场动画
    protected static void alphaTrans(Context context) {
        // Does nothing for a non-activity context; the transition applies to the start or finish
        // call made just before it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        }
    }

    //绑定点击事件
    protected <T extends View> T bindViewWithClick(int resId, View.OnClickListener listener) {
        T view = findViewById(resId);
        // An unknown id returns null and attaches no listener.
        if (view != null) {
            ViewUtil.singleClick(view, listener);
        }
        return view;
    }

    protected <T extends View> T bindView(int resId) {
        return findViewById(resId);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the window still exists.
        dismissLoadingDlg();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        mIsViewInitial = false;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Every call re-runs init, so calling setContentView twice binds, restores and loads data
        // twice.
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    /**
     * 初始化View  非抽象类 重写setContentView后就需要对视图做 butterKnife和
     * 基础数据的初始化
     **/

    private void init() {
        // Binding comes first so the annotated views exist before initParams and initViews use
        // them; the restore follows initParams so saved values replace the ones read from the
        // intent.
        ButterKnife.bind(this);
        initParams();
        if (mSaveInstanceState != null) {
            InstanceSaver.restoreInstance(mSaveInstanceState, XLBaseActivity.this, XLBaseActivity.class);
        }
        initViews();
        mIsViewInitial = true;
        bindDatas();
    }

    /**
     * 初始化参数获取,初始化View需要的Intent携带的数据
     */
    protected abstract void initParams();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    public void bindDatas() {

    }

    protected void jumpTo(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        // With CLEAR_TOP and SINGLE_TOP together, an existing instance of the target in the task
        // has the activities above it removed and receives the intent in onNewIntent instead of
        // being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void jumpTo(Class<?> clazz, Bundle bundle) {

        Intent intent = new Intent(this, clazz);
        // A null bundle just starts the activity without extras or flags.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void joinQQgroup() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause reports are paired, so an override must keep calling super to
        // keep them balanced.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public boolean isAlive() {
        // isDestroyed exists only from API 17, so older devices can check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !isDestroyed() && !isFinishing();
        } else {
            return !isFinishing();
        }
    }

    public void doAction(String action, Object object) {
    }

    @Override
    public void scrollToTop() {

    }

    public final void dispatchScrollToTop(@Nullable Fragment fragment) {
        // instanceof is false for null, so a null fragment or one that is not IScrollable is
        // skipped.
        if (fragment instanceof IScrollable) {
            ((IScrollable) fragment).scrollToTop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the platform's own state is written first; the restore in init
        // passes the same class argument.
        InstanceSaver.saveInstance(outState, this, XLBaseActivity.class);
    }

    protected void registerRootViewClickFinish() {
        View rootView = this.rootView;
        // rootView is set in onCreate, so before that nothing is registered.
        if (rootView == null) {
            return;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks that reach the content frame itself finish the activity; child views
                // that consume their own clicks do not.
                XLBaseActivity.this.finish();
            }
        });
    }

    protected void alphaTransOut() {
        alphaTrans(this);
    }


}

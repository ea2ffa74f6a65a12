/*
 * Base activity that adds swipe-to-go-back through a SwipeBackHelper and gives the helper a
 * screenshot of the page underneath. The helper is created and set up before the base onCreate
 * runs, is enabled only below Android P, and also handles back presses. A decor-view layout
 * listener keeps the helper's navigation bar height current and is removed in onDestroy.
 * bindPreviousActivityContent captures the top activity, or the previous one when the top is
 * finishing, and sets the bitmap on the given ImageView on the UI thread.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.xuele.ui.swipeback.SwipeBackHelper;
import android.xuele.ui.swipeback.SwipeBackUtil;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 增加了SwipeBack的Activity基础类
 */
public class XLBaseSwipeBackActivity extends XLBaseActivity implements SwipeBackHelper.Delegate {

    /**
     * Null until onCreate, so no method that uses it may run earlier.
     */
    protected SwipeBackHelper mSwipeBackHelper;

    public SwipeBackHelper getSwipeBackHelper() {
        return mSwipeBackHelper;
    }

    /**
     * Passes the views to the helper's ignored list; the helper must already exist.
     */
    public void registerCanHorizontalView(View... view) {
        mSwipeBackHelper.addIgnoredViews(view);
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // A completed swipe ends with the helper's swipe-back handling rather than a plain finish.
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing while a swipe is in progress; otherwise the helper's backward
        // replaces the default back handling.
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        mSwipeBackHelper.backward();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate so that the helper already exists while the base class sets
        // up the activity.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Recomputed on every layout change, because the navigation bar can appear or hide at
            // runtime.
            boolean isExist = UIUtils.isNavigationBackGroundExist();//获取是否存在NavigationBar
            int statusbarHeight = SwipeBackUtil.getNavigationBarHeight(XLBaseSwipeBackActivity.this, isExist);
            mSwipeBackHelper.updateNavigationBar(statusbarHeight, isExist);
        }
    };


    @Override
    protected void onDestroy() {
        if (getWindow().getDecorView() != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    private static boolean canPerform() {
        // Swipe-back is enabled only below API level 28 (Android P).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }


    //************************************** SwipeBackLayout 相关 *********************************//


    private void initSwipeBackFinish() {
        mSwipeBackHelper = new SwipeBackHelper(this, this);
        //滑动退出配置
        mSwipeBackHelper.setSwipeBackEnable(canPerform());//滑动开关
        mSwipeBackHelper.setFollowSlide(false);//是否跟随滑动
        mSwipeBackHelper.setNeedShowShadow(true);//是否显示阴影
        mSwipeBackHelper.setMultiDirectionGesture(true);//是否允许多种方向的手势
        mSwipeBackHelper.setOnlyTrackingLeftEdge(true);//手势触发区域
        // Share of the page width a swipe must cross before it counts as going back, as the helper
        // defines it.
        mSwipeBackHelper.setSwipeBackThreshold(0.35f);//设置触发区域距离
        mSwipeBackHelper.setCurrentPageFade(false);//是否允许当前页的渐现
    }


    /**
     * 取要截图的Activity：栈顶Activity正在结束时取上一个Activity
     */
    private Activity getActivityToCapture() {
        Activity currentActivity = ActivityCollector.getTopActivity();
        if (currentActivity == null) {
            return null;
        }

        // While the top activity is finishing (this page leaving), the page shown underneath is
        // the previous one.
        if (currentActivity.isFinishing()) {
            return ActivityCollector.getPreviousActivity();
        } else {
            return currentActivity;
        }
    }

    @Override
    public void bindPreviousActivityContent(final WeakReference<ImageView> weakReference) {
        final Activity activity = getActivityToCapture();
        if (activity == null) {
            return;
        }

        // The capture is posted to the UI thread; the weak reference is checked so an ImageView
        // that is gone is skipped, and any failure is only printed.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap thumb = ViewCaptureUtil.captureScreen(activity);
                    if (thumb == null) return;
                    if (CommonUtil.isRefNotNull(weakReference)) {
                        weakReference.get().setImageBitmap(thumb);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

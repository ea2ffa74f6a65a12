/*
 * Base FAB controller that holds the button weakly through attach and detach. A change first calls
 * renderSafe and then refreshVisibleSafe. refreshFabVisual posts a visibility refresh to the
 * button's queue, but only when isRefreshEnabled is true, and that is false by default. Calls made
 * while no button is attached do nothing. DefaultMainFabStub renders nothing and always hides the
 * button.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;

public abstract class MainFabStubImpl implements IMainFabStub {
    public static final String TAG = "MainFabStubImpl";
    /**
     * Held weakly so the stub does not keep the view alive, and getFab returns null once the
     * reference is cleared.
     */
    private WeakReference<FloatingActionButton> mFabWeakRef;
    private int mCurChildTabPosition = -1;

    public final void attach(FloatingActionButton fab) {
        // Detaching first means at most one button is held; passing null leaves the stub detached.
        detach();
        if (fab != null) {
            mFabWeakRef = new WeakReference<>(fab);
        }
    }

    public final void detach() {
        if (mFabWeakRef != null) {
            mFabWeakRef.clear();
            mFabWeakRef = null;
        }
    }

    protected boolean isAttached() {
        return CommonUtil.isRefNotNull(mFabWeakRef);
    }

    protected FloatingActionButton getFab() {
        return mFabWeakRef != null ? mFabWeakRef.get() : null;
    }

    protected void setCurChildTabPosition(int curChildTabPosition) {
        mCurChildTabPosition = curChildTabPosition;
    }

    protected int getCurChildTabPosition() {
        return mCurChildTabPosition;
    }

    public void changeFab(XLBaseFragment fragment) {
        if (isAttached()) {
            // This fragment path passes fromFragment as true, and the tag-code path passes false.
            changeFabSafe(mFabWeakRef.get(), fragment, true);
        }
    }

    @Override
    public void changeFab(int tagCode, Object requester) {
        // The tag code is recorded as the child tab position even when no button is attached.
        mCurChildTabPosition = tagCode;
        if (isAttached()) {
            changeFabSafe(mFabWeakRef.get(), requester, false);
        }
    }

    protected void changeFabSafe(@NonNull FloatingActionButton fab, Object requester, boolean fromFragment) {
        //修改初始visual
        renderSafe(fab, requester, fromFragment);

        //修改可见性
        refreshVisibleSafe(fab, requester, fromFragment);
    }

    /**
     * 因为存在隐藏动画，修改visual可能会引起视觉异常，故使用此方法，在visual修改动画后进行修改
     */
    @Override
    public void refreshFabVisualAfterHide(Object requester) {
        if (isAttached()) {
            FloatingActionButton fab = mFabWeakRef.get();
            //先设为可见，再在隐藏完成的回调中刷新
            fab.setVisibility(View.VISIBLE);
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    refreshFabVisual(requester);
                }
            });
        }
    }


    /**
     * 更新可见性
     */
    @Override
    public void refreshFabVisual(final Object requester) {
        LogManager.d(TAG, "[refreshFabVisual] " + "param: requester=" + requester);

        if (isAttached() && isRefreshEnabled()) {
            //确保fab获取到正确的状态——刷新状态会在changeFab之后进行
            getFab().post(new Runnable() {
                @Override
                public void run() {
                    // Conditions are checked again because the button may have been detached or
                    // collected before the posted task runs, and getFab is read fresh for the same
                    // reason.
                    if (isAttached() && isRefreshEnabled()) {
                        refreshVisibleSafe(getFab(), requester, false);
                    }
                }
            });
        }
    }

    /**
     * With the default false, refreshFabVisual only logs, and refreshFabVisualAfterHide just hides
     * the button; subclasses return true to enable refreshing.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected abstract void renderSafe(@NonNull FloatingActionButton fab, Object requester, boolean fromFragment);

    protected abstract void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object requester, boolean fromFragment);

    @Override
    public void setBadgeCount(@IntRange(from = 0) int count) {
        // Badges are not supported in the base class; the count is logged and ignored.
        Log.e(TAG, "unsupported! setBadgeCount(); this=" + this);
    }

    @Override
    public void setFabClickable(boolean clickable) {
        // Uses getFab's null result instead of isAttached, so the call is a no-op when detached.
        FloatingActionButton fab = getFab();
        if (fab != null) {
            fab.setClickable(clickable);
        }
    }

    public static class DefaultMainFabStub extends MainFabStubImpl {

        public static final String KEY = "DefaultMainFabStub";

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object requester, boolean fromFragment) {
            //do nothing
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object requester, boolean fromFragment) {
            // Hides the button for every requester, so screens that use the default stub show no
            // FAB.
            fab.hide();
        }
    }
}

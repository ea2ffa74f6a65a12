/*
 * Binds red-point keys to a View and reports their state through a RedListener, keeping one helper
 * per view in the view's tag. Registration with the shared mRedPointObserverHelper follows the
 * anchor's window attachment, and bind registers at once if the view is already attached. Each
 * update feeds the info list into that helper, then passes its containsAny and getCount results to
 * the listener. The default listener either shows or hides the view or defers to an
 * IRedPointProcessor.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fenrezo.android.common.R;

public class RedPointViewHelper implements IRedPointObserver {

    private final RedPointObserverHelper mRedPointObserverHelper = new RedPointObserverHelper();

    @NonNull
    private final RedListener mRedListener;


    /**
     * If the view already carries a helper, that one is returned and the new visibility listener
     * is thrown away; the processor overload behaves the same, so a later processor is ignored.
     */
    @NonNull
    public static RedPointViewHelper get(@NonNull View view) {
        return get(view, new RedPointRenderListener(view));
    }

    @NonNull
    public static RedPointViewHelper get(@NonNull View view, IRedPointProcessor processor) {
        return get(view, new RedPointRenderListener(view, processor));
    }

    /**
     * Null for a null view or when the tag slot holds something other than a helper.
     */
    @Nullable
    public static RedPointViewHelper tryGet(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.xl_red_point_view_helper);
            if (tag instanceof RedPointViewHelper) {
                return (RedPointViewHelper) tag;
            }
        }
        return null;
    }

    @NonNull
    private static RedPointViewHelper get(@NonNull View view, RedListener<View> redListener) {
        RedPointViewHelper helper = tryGet(view);
        if (helper != null) {
            return helper;
        }
        helper = new RedPointViewHelper(redListener);
        view.setTag(R.id.xl_red_point_view_helper, helper);
        return helper;
    }

    //--回调

    public interface RedListener<T extends View> {
        @Nullable
        T getAnchorView(RedPointViewHelper helper);

        void updateRedPoint(RedPointViewHelper helper, boolean hasRedPoint, int allCount);
    }

    public interface IRedPointProcessor {
        void processRedPoint(View anchorView, boolean hasRedPoint, int allCount);
    }

    /**
     * The anonymous observer forwards bind and update into the local helper, so any info delivered
     * while it is registered lands in the same helper whose count is returned.
     */
    public static int getCount(String... bindPoints) {
        RedPointObserverHelper helper = new RedPointObserverHelper();
        IRedPointObserver redPointObserver = new IRedPointObserver() {
            @Override
            public void bind(String... bindPoints) {
                helper.bind(bindPoints);
            }

            @Override
            public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList) {
                helper.updateRedPointInfo(redPointInfoList);
            }
        };
        redPointObserver.bind(bindPoints);
        helper.registerAndNotify(redPointObserver);
        helper.unRegister(redPointObserver);
        return helper.getCount();
    }

    //--常用的实现
    public static class RedPointRenderListener implements RedListener<View> {

        /**
         * Weak so this listener does not keep the view reachable; after collection getAnchorView
         * yields null and updates are silently dropped.
         */
        final WeakReference<View> mAnchorViewRef;
        IRedPointProcessor mRedPointProcessor;

        RedPointRenderListener(@NonNull View anchorView) {
            mAnchorViewRef = new WeakReference<>(anchorView);
        }

        RedPointRenderListener(@NonNull View anchorView, IRedPointProcessor processor) {
            mAnchorViewRef = new WeakReference<>(anchorView);
            mRedPointProcessor = processor;
        }

        @Override
        @Nullable
        public View getAnchorView(RedPointViewHelper helper) {
            return mAnchorViewRef.get();
        }

        /**
         * With no processor, hasRedPoint alone decides visibility (VISIBLE or GONE) and allCount
         * is ignored; a processor receives both values.
         */
        @Override
        public void updateRedPoint(RedPointViewHelper helper, boolean hasRedPoint, int allCount) {
            View anchorView = getAnchorView(helper);
            if (anchorView == null) {
                return;
            }
            if (mRedPointProcessor == null) {
                anchorView.setVisibility(hasRedPoint ? View.VISIBLE : View.GONE);
            } else {
                mRedPointProcessor.processRedPoint(anchorView, hasRedPoint, allCount);
            }
        }
    }

    /**
     * 使用anchorView来接收红点通知
     */
    public RedPointViewHelper(@NonNull RedListener redListener) {
        // Attaching registers and notifies, detaching unregisters; if getAnchorView is null at
        // construction, no attach listener is added and only bind can register.
        mRedListener = redListener;
        View anchorView = redListener.getAnchorView(this);
        if (anchorView != null) {
            anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    mRedPointObserverHelper.registerAndNotify(RedPointViewHelper.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mRedPointObserverHelper.unRegister(RedPointViewHelper.this);
                }
            });
        }
    }

    @Override
    public void bind(String... bindPoints) {
        mRedPointObserverHelper.bind(bindPoints);
        View anchorView = mRedListener.getAnchorView(this);
        if (anchorView == null) {
            return;
        }
        //有可能在这里就取到了状态
        if (ViewCompat.isAttachedToWindow(anchorView)) {
            // The attach callback fires only on later attach events, so an already attached view
            // must register here or it gets no state until it re-attaches.
            mRedPointObserverHelper.registerAndNotify(this);
        }
    }

    @Override
    public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList) {
        mRedPointObserverHelper.updateRedPointInfo(redPointInfoList);
        // The info is stored first so that containsAny and getCount read the updated state.
        mRedListener.updateRedPoint(this,
                mRedPointObserverHelper.containsAny(),
                mRedPointObserverHelper.getCount());
    }
}

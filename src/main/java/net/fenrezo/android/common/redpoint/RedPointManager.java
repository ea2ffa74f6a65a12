/*
 * Singleton that owns the red point list all observers see. updateFromServer fetches the remote
 * part. onRedDataChanged rebuilds the total as the remote entries followed by
 * LocalRedPointManager's entries, then pushes it to every observer. The same list instance is
 * cleared and refilled each time, so observers must copy what they keep.
 */
package net.fenrezo.android.common.redpoint;

import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.redpoint.RE_FindRedNodes.RedPointInfo;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class RedPointManager implements LifecycleObserver, IRedPointSubject {

    /**
     * A set, so an observer registered twice is stored once and notified once.
     */
    private final Set<IRedPointObserver> mObservers = new HashSet<>();
    private static RedPointManager instance;

    private final List<RedPointInfo> mTotalRedPointInfoList = new ArrayList<>();
    /**
     * Replaced only by a successful fetch with a non-null wrapper; on failure it keeps its
     * previous contents.
     */
    private final List<RedPointInfo> mRemoteRedInfoList = new ArrayList<>();
    /**
     * Holds the last findRedNodes call, which is cancelled before each new fetch so that an older
     * response does not replace a newer one.
     */
    private XLCall mXLCall;


    private RedPointManager() {

    }

    public static RedPointManager getInstance() {
        if (instance == null) {
            synchronized (RedPointManager.class) {
                if (instance == null) {
                    instance = new RedPointManager();
                }
            }
        }
        return instance;
    }

    public void register(IRedPointObserver observer) {
        mObservers.add(observer);
    }

    /**
     * Hands the new observer the current total at once instead of waiting for the next change.
     */
    void registerAndNotify(@NonNull IRedPointObserver observer) {
        register(observer);
        observer.update(mTotalRedPointInfoList);
    }

    public void unRegister(IRedPointObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers() {
        for (IRedPointObserver observer : mObservers) {
            observer.update(mTotalRedPointInfoList);
        }
    }

    @Override
    public void updateFromServer() {
        cancelCall();
        mXLCall = RedPointApi.ready.findRedNodes()
                .requestV2(new ReqCallBackV2<RE_FindRedNodes>() {
                    @Override
                    public void onReqSuccess(RE_FindRedNodes result) {
                        // A missing wrapper is routed to onReqFailed, which does nothing, so the
                        // previous remote list stays.
                        if (result.wrapper == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }

                        mRemoteRedInfoList.clear();
                        mRemoteRedInfoList.addAll(result.wrapper);
                        onRedDataChanged();

                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }

    /**
     * The remote list is fetched again whether disabling succeeds or fails.
     */
    public void disableAndUpdateRedNode(String keys) {
        RedPointApi.ready.disableCoachRedNode(keys)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        updateFromServer();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        updateFromServer();
                    }
                });
    }

    /**
     * Also called on every local put and remove. Reading the local entries here prunes those whose
     * count is zero or below.
     */
    void onRedDataChanged() {
        mTotalRedPointInfoList.clear();
        mTotalRedPointInfoList.addAll(mRemoteRedInfoList);
        mTotalRedPointInfoList.addAll(LocalRedPointManager.getInstance().getLocalRedPointInfo());
        notifyObservers();
    }

    private void cancelCall() {
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
        }
    }

}

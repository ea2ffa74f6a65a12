/*
 * Keeps a looping ad banner in step with the ad list held by XLInfoSyncManager, tied to the
 * lifecycle of the host XLBaseContext. On resume it subscribes to EventBus and refreshes. On pause
 * it stops the carousel and unsubscribes. A HomeAdChangeEvent received while subscribed triggers
 * another refresh. A refresh does anything only after an indicator has been set and while the host
 * is resumed. It rebuilds the banner images only when the ad list differs from the cached copy in
 * mCurAds.
 */
package net.fenrezo.xuelets.app.user.homepage;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.event.HomeAdChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageHelper implements LifecycleObserver {

    @NonNull
    private final XLBaseContext mBaseContext;

    private InfiniteIndicator mInfiniteIndicator;
    /**
     * Snapshot of the ads last bound to the indicator, used by isChanged. It is cleared when the
     * source list is empty, so the next non-empty list always counts as changed and gets bound.
     */
    private final List<RE_SyncInfo.AdDTO> mCurAds;

    public HomePageHelper(@NonNull XLBaseContext baseContext) {
        mBaseContext = baseContext;
        mCurAds = new ArrayList<>();
        // Registering with the host lifecycle is what makes onResume and onPause run. No other
        // code calls them.
        mBaseContext.getLifecycle().addObserver(this);
    }

    public void setInfiniteIndicator(InfiniteIndicator infiniteIndicator) {
        mInfiniteIndicator = infiniteIndicator;
        // Refreshing here shows ads at once if the host is already resumed. If not, the guard
        // makes it a no-op and the next onResume does the work.
        refreshInfiniteAd();
    }

    private void refreshInfiniteAd() {
        // Both conditions are needed: without an indicator there is nothing to update, and outside
        // RESUMED the carousel must not be started, since onPause has stopped it.
        if (mInfiniteIndicator == null || mBaseContext.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        List<RE_SyncInfo.AdDTO> adDTOList = XLInfoSyncManager.getInstance().getAds();


        if (CommonUtil.isEmpty(adDTOList)) {
            mInfiniteIndicator.setVisibility(View.GONE);
            mCurAds.clear();
        } else {
            mInfiniteIndicator.setVisibility(View.VISIBLE);
            // Only the rebinding is skipped when nothing changed. start() below runs on every
            // refresh, so the carousel restarts after a pause even with the same ads.
            if (isChanged(adDTOList)) {
                mCurAds.clear();
                mCurAds.addAll(adDTOList);

                List<M_LinkImage> linkImages = new ArrayList<>(adDTOList.size());
                for (RE_SyncInfo.AdDTO ad : adDTOList) {
                    M_LinkImage linkImage = new M_LinkImage();
                    linkImages.add(linkImage);
                    linkImage.setImgUrl(ad.adImage);
                    linkImage.setPageUrl(ad.adUrl);
                }

                mInfiniteIndicator.paramCreator()
                        .hrefImage(linkImages)
                        .bindView(ImageManager.getCommonProvider().getRoundOption())
                        .go();
            }
            mInfiniteIndicator.start();
        }
    }

    /**
     * The comparison depends on order and checks only adImage and adUrl. Example: cached [A, B]
     * against new [B, A] differs at index 0 and returns true, while a change to any other AdDTO
     * field returns false.
     */
    private boolean isChanged(@NonNull List<RE_SyncInfo.AdDTO> curAds) {
        if (curAds.size() != mCurAds.size()) {
            return true;
        }
        for (int i = 0, size = curAds.size(); i < size; i++) {
            RE_SyncInfo.AdDTO cur = curAds.get(i);
            RE_SyncInfo.AdDTO old = mCurAds.get(i);

            if (!CommonUtil.equals(cur.adImage, old.adImage) || !CommonUtil.equals(cur.adUrl, old.adUrl)) {
                return true;
            }
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Subscribing before the refresh means the current ads are read right after subscribing. A
        // change missed while paused is picked up by this refresh instead of by an event.
        EventBusManager.register(this);
        refreshInfiniteAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mInfiniteIndicator != null) {
            mInfiniteIndicator.stop();
        }
        // Events posted while paused are not received. The refresh in onResume covers any ad
        // change made in that time.
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeAdChangeEvent(HomeAdChangeEvent event) {
        refreshInfiniteAd();
    }

}

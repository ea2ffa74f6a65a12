package net.fenrezo.android.media.image.edit.event;

/**
 * Posted when the marking preview closes; mIsRefresh is true when a marked-up picture was saved.
 */
public class IMGEditBackRefreshEvent {

    public final boolean mIsRefresh;

    public IMGEditBackRefreshEvent(boolean isRefresh) {
        this.mIsRefresh = isRefresh;
    }
}

package net.fenrezo.xuelets.app.user.cloudflower;

/**
 * Posted after the cloud task state is fetched: whether the "my" tab shows its red point.
 */
public class CloudFlowerTaskEvent {
    public final boolean showRedPoint;

    public CloudFlowerTaskEvent(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}

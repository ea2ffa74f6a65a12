package net.fenrezo.android.common.event;

/**
 * Ends the loading of a share page: on success it carries what is to be shared.
 */
public class ShareStopLoadingEvent {
    public boolean success;
    public String title;
    public String content;
    public String url;
    public String imageUrl;

    public ShareStopLoadingEvent(boolean success) {
        this.success = success;
    }

    public ShareStopLoadingEvent(boolean success, String title, String content, String url, String imageUrl) {
        this.success = success;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}

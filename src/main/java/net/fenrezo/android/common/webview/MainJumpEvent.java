package net.fenrezo.android.common.webview;

/**
 * Asks the main page to show the tab page.
 */
public class MainJumpEvent {
    public int page;

    public MainJumpEvent(int page) {
        this.page = page;
    }
}

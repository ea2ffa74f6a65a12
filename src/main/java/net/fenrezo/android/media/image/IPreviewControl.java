package net.fenrezo.android.media.image;

/**
 * The screen hosting a zoomable preview, which the image view asks to close the preview
 * ("ACTION_CLOSE_IMMEDIATE") or show its menu ("ACTION_SHOW_MENU_IMMEDIATE").
 */
public interface IPreviewControl {

    void doAction(String action, Object data);
}

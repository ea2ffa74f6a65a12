package net.fenrezo.android.media.image.edit.event;

/**
 * A text sticker is being dragged: action is the touch's MotionEvent action (2 move, 1 up), and
 * isReadyDelete tells that it is over the trash area.
 */
public class IMGTextOpeEvent {

    public final int action;
    public final boolean isReadyDelete;

    public IMGTextOpeEvent(int action, boolean isReadyDelete) {
        this.action = action;
        this.isReadyDelete = isReadyDelete;
    }
}

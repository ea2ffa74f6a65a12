/*
 * Event carrying a scroll offset pair and one of the STATUS_ constants for show, hide or scroll.
 */
package net.fenrezo.android.common.event;

public class ViewScrollChangeEvent {

    public static final int STATUS_SHOW = 1;
    public static final int STATUS_HIDE = 2;
    public static final int STATUS_SCROLL = 3;

    private int dx;
    private int dy;

    private int status;

    public ViewScrollChangeEvent(int dx, int dy, int status) {
        this.dx = dx;
        this.dy = dy;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only for a positive dy; a zero or negative dy gives false.
     */
    public boolean isScrollDown() {
        return dy > 0;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }
}

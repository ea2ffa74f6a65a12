/*
 * Event describing a view's scroll by offsets dx and dy, plus a status that is one of the show,
 * hide or scroll constants.
 */
package net.fenrezo.commons.event;

/**
 * View的滚动事件通知
 */
public class ViewScrollChangeEvent {
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_HIDE = 2;
    public static final int STATUS_SCROLL = 3;

    private int dx;
    private int dy;
    private int status;

    public ViewScrollChangeEvent(int dx, int dy,int status) {
        this.dx = dx;
        this.dy = dy;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a positive dy counts as scrolling down; zero returns false.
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

package net.fenrezo.android.common.widget.istickyfling;

/**
 * A scrolling child of a sticky layout that goes on with the layout's leftover fling.
 */
public interface IStickyFlingChild {
    void flingChild(float velocityY);
}

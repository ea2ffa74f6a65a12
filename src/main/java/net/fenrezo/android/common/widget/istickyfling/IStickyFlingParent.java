package net.fenrezo.android.common.widget.istickyfling;

/**
 * A sticky layout that goes on with a fling its scrolling child could not use up.
 */
public interface IStickyFlingParent {
    void flingParentByChild(float velocityY);
}

package net.fenrezo.android.common.component;

/**
 * A page that can scroll its content back to the top.
 */
public interface IScrollable {
    void scrollToTop();
}

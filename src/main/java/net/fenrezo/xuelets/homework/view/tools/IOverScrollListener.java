package net.fenrezo.xuelets.homework.view.tools;

/** The view that an over-scroll helper drags: it moves by the drag and snaps to top or bottom. */
public interface IOverScrollListener {

    /** @return true when the drag was taken */
    boolean onScroll(float deltaY);

    void scrollToTop();

    void scrollToBottom();

    void scrollToTranslateY(float translateY);

    float getReactViewTransY();
}

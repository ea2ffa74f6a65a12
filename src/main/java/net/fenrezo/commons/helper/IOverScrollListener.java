package net.fenrezo.commons.helper;

public interface IOverScrollListener {
    /**
     * 滚动时
     * <pre>
     * returns:
     *      true :执行相关逻辑
     *      false :无需执行本次滚动事件
     * </pre>
     */
    boolean onScroll(float distance);

    void scrollToTop();

    void scrollToBottom();

    float getReactViewTransY();

    void scrollToTranslateY(float translateY);
}

/*
 * Declares what a pull-to-refresh header of the sticky layout must supply: the heights that decide
 * when a release refreshes and where the header rests, the pull's damping and limit, and the
 * refresh start and end.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

/**
 * 吸顶布局的下拉刷新头
 */
public interface IStickyRefreshHeaderImp {
    /**
     * 下拉超过此高度松手即刷新
     */
    int getRefreshHeight();

    /**
     * 刷新时停留的高度
     */
    int getRefreshTipHeight();

    void startRefresh();

    void refreshComplete();

    /**
     * 下拉的距离变化
     */
    void onSizeChange(int offset);

    boolean isRefreshPrepare();

    /**
     * 刷新完成后是否立即复位
     */
    boolean isResetAfterComplete();

    /**
     * 调整下拉的阻尼
     */
    int adjustScrollRate(int scrollDelta);

    /**
     * 最大下拉高度，小于 0 表示不限
     */
    int getMaxScrollHeight();

    /**
     * 是否开始下拉刷新
     */
    boolean startScroll();
}

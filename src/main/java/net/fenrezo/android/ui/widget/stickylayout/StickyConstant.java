package net.fenrezo.android.ui.widget.stickylayout;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 吸顶布局下拉刷新的常量
 */
public class StickyConstant {
    /**
     * 下拉到可刷新的距离（像素）
     */
    public static final int REFRESH_DISTANCE = DisplayUtil.dip2px(60);
}

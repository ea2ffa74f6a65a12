package net.fenrezo.ensentol.widget;

/**
 * Told when a guide view turns a page and when its last page is clicked.
 */
public interface XLGuideListener {

    void onGuideOver(XLGuideView guideView);

    void onPageChanged(int position);
}

/*
 * Serializable value holder for one carousel item with four string fields and no logic of its own;
 * an unset field stays null.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import java.io.Serializable;

/**
 * 轮播图的一张图：图片地址、小图地址、点击打开的页面和标题
 */
public class M_LinkImage implements Serializable {
    private String imgUrl;
    private String smallImgUrl;
    private String pageUrl;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Holds one activity entry's display and sharing fields as a Serializable bean, and builds a JSON
 * object from its page link, title and sharing fields. The sharing link read through getShareUrl
 * falls back to pageUrl when none is set, while toJson writes the raw shareUrl field.
 */
package net.fenrezo.commons.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Active implements Serializable {

    private String activeId;
    private String isShared;
    private String img;
    private String pageUrl;
    private String title;
    // 分享图片
    private String shareImg;
    // 分享文本内容
    private String shareContent;
    // 分享页面链接，为空时使用 pageUrl
    private String shareUrl;

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        // Falls back when shareUrl is null or empty: with shareUrl "" and pageUrl set, the page
        // link is returned; if both are unset the result is null.
        return TextUtils.isEmpty(shareUrl) ? pageUrl : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;

    }

    /**
     * Only five of the eight fields go into the object, leaving out activeId, isShared and img.
     * The raw shareUrl is used here rather than the getShareUrl fallback, and a null field leaves
     * its key absent, since JSONObject.put removes a key whose value is null.
     */
    public JSONObject toJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("pageUrl", pageUrl);
            jb.put("title", title);
            jb.put("shareImg", shareImg);
            jb.put("shareContent", shareContent);
            jb.put("shareUrl", shareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb;
    }
}

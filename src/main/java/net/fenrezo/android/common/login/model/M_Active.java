/*
 * Serializable holder for an activity entry: its image, id and page link, plus the title, image,
 * text and link used when sharing. getShareUrl falls back to pageUrl when no share link is set.
 * toJson writes the page and share fields into a JSONObject.
 */
package net.fenrezo.android.common.login.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Active implements Serializable {
    /**
     * Kept as a String; nothing in this class parses it.
     */
    private String isShared; //是否有分享内容
    private String img; //图片地址
    private String activeId; //活动ID
    private String pageUrl; //活动链接

    private String title; //分享标题
    private String shareImg; //分享图片
    private String shareContent; //分享内容
    private String shareUrl; //分享h5链接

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
        // A null or empty shareUrl returns pageUrl. For example, shareUrl "" with pageUrl "p"
        // gives "p".
        return TextUtils.isEmpty(shareUrl) ? pageUrl : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * isShared, img and activeId are not written. shareUrl is read straight from the field, so the
     * pageUrl fallback of getShareUrl does not apply. org.json's put drops the key when the value
     * is null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("title", title);
            jsonObject.put("shareImg", shareImg);
            jsonObject.put("shareContent", shareContent);
            jsonObject.put("shareUrl", shareUrl);
        } catch (JSONException e) {
            // The exception is only printed; the object is still returned with whatever keys were
            // put before it.
            e.printStackTrace();
        }

        return jsonObject;
    }
}

/*
 * Holds what sharing a post needs: a type, a title, content text, an icon, a sourceLoad value, a
 * redirect type, a pId and a school id. All are strings behind getters and setters, with no
 * defaults and no checks.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_PostShare implements Serializable {

    /**
     * type and redirectType are separate strings, and nothing here ties one to the other.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String sourceLoad;

    public String getSourceLoad() {
        return sourceLoad;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }

    private String redirectType;

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    /**
     * The accessors are getPId and setPId with a capital P while the field is pId. JavaBeans
     * introspection leaves a name whose first two letters are capitals unchanged, so tools that
     * derive property names from these accessors report PId rather than pId.
     */
    private String pId;

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    private String shareSchoolId;

    public String getShareSchoolId() {
        return shareSchoolId;
    }

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }
}

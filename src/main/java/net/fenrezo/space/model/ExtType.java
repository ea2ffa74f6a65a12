/*
 * Plain bean for an extension content type code and its display name, with getters and setters and
 * no other logic.
 */
package net.fenrezo.space.model;

public class ExtType {
    private String extType;     //扩展内容类型
    private String extTypeName; //扩展内容类型名称

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public String getExtTypeName() {
        return extTypeName;
    }

    public void setExtTypeName(String extTypeName) {
        this.extTypeName = extTypeName;
    }
}

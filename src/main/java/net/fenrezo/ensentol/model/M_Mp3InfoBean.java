/*
 * A plain data holder for one word's audio entry: identifiers, the English and Chinese text, a
 * code and its name, an order value, a user id and a file URL. All of them are strings, stored
 * with no checks or conversion.
 */
package net.fenrezo.ensentol.model;

public class M_Mp3InfoBean {
    /**
     * The fields are public, so code that writes them directly and code that calls the setters
     * change the same values. The accessors add no logic of their own.
     */
    public String enId;
    public String enWord;
    public String chWord;
    public String ekCode;
    public String eOrder;
    public String ekName;
    public String userId;
    public String fileUrl;

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getEnWord() {
        return enWord;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public String getChWord() {
        return chWord;
    }

    public void setChWord(String chWord) {
        this.chWord = chWord;
    }

    public String getEkCode() {
        return ekCode;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public String geteOrder() {
        return eOrder;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }

    public String getEkName() {
        return ekName;
    }

    public void setEkName(String ekName) {
        this.ekName = ekName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}

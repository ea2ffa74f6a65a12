package net.fenrezo.app.learnrecord.model.dto;

public class HpTopDTO { // gen2

    private String masteredCount;

    public String getMasteredCount() {
        return masteredCount;
    }

    public void setMasteredCount(String masteredCount) {
        this.masteredCount = masteredCount;
    }

    private String knowledgeCount;

    public String getKnowledgeCount() {
        return knowledgeCount;
    }

    public void setKnowledgeCount(String knowledgeCount) {
        this.knowledgeCount = knowledgeCount;
    }

    private String masteredCountAvgClass;

    public String getMasteredCountAvgClass() {
        return masteredCountAvgClass;
    }

    public void setMasteredCountAvgClass(String masteredCountAvgClass) {
        this.masteredCountAvgClass = masteredCountAvgClass;
    }

    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String studentAvatar;

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }
}

/*
 * Models one row of the peer-evaluation lists. The constructor fixes whether an avatar shows, the
 * user name, the item id and eight done/total count strings, two for each evaluator kind. The user
 * id and icon, the row type and the course and section names come from setters called afterwards.
 * A row therefore lacks those values until its builder calls setUserInfo, setType, setCourseName
 * or setSectionName. Only type has a default (1); the other set-later fields stay null.
 */
package net.fenrezo.xuelets.qualitywork.model;

/**
 * One row of the peer-evaluation lists: a student (with avatar) or an evaluation item, and how
 * many of each kind of evaluation are done out of how many.
 */
public class EvalEachOtherInfoEntity {
    /**
     * 1 item row, 2 first item of a subject, 3 first item of a section
     */
    private int type = 1;
    /**
     * Set only through the constructor, so a row cannot switch between the student and item forms
     * later.
     */
    private boolean showAvatar;
    /**
     * Each kind has a Have/Sum pair of strings, for example selfHave "3" with selfSum "5". Any
     * ratio has to be parsed by the caller.
     */
    public String otherHave;
    public String otherSum;
    public String parentHave;
    public String parentSum;
    public String selfHave;
    public String selfSum;
    public String teacherHave;
    public String teacherSum;
    private String userName;
    private String itemId;
    private String userId;
    private String userIcon;
    private String courseName;
    private String sectionName;

    /**
     * The count arguments come in pairs, in the order other, parent, self, teacher, each giving
     * have and then sum. Swapping two strings still compiles, so the order has to be kept by hand.
     */
    public EvalEachOtherInfoEntity(boolean showAvatar, String otherHave, String otherSum, String parentHave,
                                   String parentSum, String selfHave, String selfSum, String teacherHave,
                                   String teacherSum, String userName, String itemId) {
        this.showAvatar = showAvatar;
        this.otherHave = otherHave;
        this.otherSum = otherSum;
        this.parentHave = parentHave;
        this.parentSum = parentSum;
        this.selfHave = selfHave;
        this.selfSum = selfSum;
        this.teacherHave = teacherHave;
        this.teacherSum = teacherSum;
        this.userName = userName;
        this.itemId = itemId;
    }

    /**
     * userId and userIcon are not in the constructor, so both are null until this is called.
     */
    public void setUserInfo(String userId, String userIcon) {
        this.userId = userId;
        this.userIcon = userIcon;
    }

    public int getType() {
        return type;
    }

    /**
     * Moves a row away from the default 1, to 2 for the first item of a subject or 3 for the first
     * item of a section.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * courseName and sectionName stay null unless they are set, so a row of type 2 or 3 needs them
     * set to show a title.
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}

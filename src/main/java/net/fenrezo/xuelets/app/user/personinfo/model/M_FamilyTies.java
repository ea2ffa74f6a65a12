package net.fenrezo.xuelets.app.user.personinfo.model;

/**
 * One family member of a student. status "1" bound, "3" invited (waiting), "2" refused, "4" expired, "-1" a
 * placeholder slot to invite into; eventId is the invitation the member actions work on.
 * countDownTime is local: when the last re-invite was sent (0 for none).
 */
public class M_FamilyTies {
    private String userId;
    private String userName;
    private String userHead;
    private String relativeName;
    private String status;
    private String eventId;
    private long countDownTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }
}

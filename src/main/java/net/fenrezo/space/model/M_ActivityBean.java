/*
 * Holds one activity: topic, content, address, picture and picture id, start, end and create
 * times, a post id, a user count and description, join state, a school id, a user id and several
 * flags. Almost every value is a string, including counts, times and flags; only isAdmin and
 * dataEmpty are booleans. Each value sits in a private field with a getter and setter, and nothing
 * is derived or checked, so parsing and comparing happen in the callers.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_ActivityBean implements Serializable {

    /**
     * A count kept as a String and null until set; parse it before comparing or adding.
     */
    private String userCount;

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    private String userDescription;

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * createTime, startTime and endTime are all strings; nothing here orders them or checks that
     * the start comes before the end.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    private String topic;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String stale;

    public String getStale() {
        return stale;
    }

    public void setStale(String stale) {
        this.stale = stale;
    }

    /**
     * isJoin and joinStatus are separate strings, and the bean does not keep them consistent with
     * each other.
     */
    private String isJoin;

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    private String joinStatus;

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    private String schoolId;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String addVideo;

    public String getAddVideo() {
        return addVideo;
    }

    public void setAddVideo(String addVideo) {
        this.addVideo = addVideo;
    }

    /**
     * Applying the is-prefix rule for booleans to a field already named isAdmin gives the getter
     * name isIsAdmin, and callers must use that name.
     */
    private boolean isAdmin;

    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * In M_Activity, isCheck and addPost are ints, while here both are strings, so a value from
     * one class cannot go into the other without conversion.
     */
    private String isCheck;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    private String pictureId;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String addPost;

    public String getAddPost() {
        return addPost;
    }

    public void setAddPost(String addPost) {
        this.addPost = addPost;
    }

    /**
     * Defaults to false; nothing in this class sets it from the other fields.
     */
    private boolean dataEmpty;

    public boolean isDataEmpty() {
        return dataEmpty;
    }

    public void setDataEmpty(boolean dataEmpty) {
        this.dataEmpty = dataEmpty;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

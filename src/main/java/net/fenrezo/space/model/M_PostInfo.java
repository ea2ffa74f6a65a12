/*
 * Serializable bean that gathers the inputs for a space post: author student id, post type, text,
 * an evaluation flag, target circles, vote options and their end time, a shared post, a start
 * time, attachments and activity data. Fields are filled through setters and read back through
 * getters, with no checks or conversion in between. Lists and nested objects are stored by
 * reference, so later changes to a list passed in show through the matching getter.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * 空间发帖入参
 */
public class M_PostInfo implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while the fields keep a compatible
     * shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * postType, allowEvaluation and the time fields are plain strings; nothing here parses or
     * checks their format.
     */
    private String studentId;
    private String postType;
    private String textContent;
    private String allowEvaluation;

    //圈子ID数组
    private List<M_ShareCircle> space;

    //投票信息
    private List<M_VoteInfo> voteInfos;
    //投票结束时间
    private String voteEndTime;
    //转发信息
    private M_PostShare postShare;
    //起始时间
    private String startTime;
    //附件信息
    private List<M_Resource> resources;
    //活动数据
    private M_SpaceActivity activity;

    /**
     * The constructor sets nothing, so every field starts null until its setter runs.
     */
    public M_PostInfo() {
    }

    public List<M_VoteInfo> getVoteInfos() {
        return voteInfos;
    }

    public void setVoteInfos(List<M_VoteInfo> voteInfos) {
        this.voteInfos = voteInfos;
    }

    public M_PostShare getPostShare() {
        return postShare;
    }

    public void setPostShare(M_PostShare postShare) {
        this.postShare = postShare;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public M_SpaceActivity getActivity() {
        return activity;
    }

    public void setActivity(M_SpaceActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the circle list kept under the name space; its elements are M_ShareCircle, not the
     * M_Space used by M_Perm's field of the same name.
     */
    public List<M_ShareCircle> getSpace() {
        return space;
    }

    public void setSpace(List<M_ShareCircle> space) {
        this.space = space;
    }
}

/*
 * Carries one post as a serializable bean: its ids, scope, type, text, creation time, praise and
 * vote state, file info and school. It also holds lists of resources, evaluations, vote options
 * and circles, plus a share record. Each private value is reached through a getter and setter that
 * store and return the given reference unchanged. actSchoolId and actPostId are public fields
 * instead. No method parses, checks or derives any value.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class M_PostInfo_Old implements Serializable {

    /**
     * Fixed serialVersionUID. Writing this object with Java serialization also needs every
     * non-null referenced object, including the List implementations, M_Resource and M_PostShare,
     * to be serializable, or it throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Yes/no states such as isDelete, isPraise, isVoted, isVoteOver, isMyself and allowEvaluation
     * are kept as raw strings; callers decide which string counts as true.
     */
    private String isDelete;
    private String studentId;
    private String postId;
    private String range;
    private String rangeId;
    private String postType;
    private String textContent;
    private String allowEvaluation;
    private String createTime;
    private String isPraise;
    /**
     * praiseCount, like voterTurnout, is a string, so any arithmetic on it needs a parse by the
     * caller.
     */
    private String praiseCount;
    private String userPraiseDesc;
    /**
     * Stored exactly as received, with no date parsing or comparison here.
     */
    private String voteEndTime;
    private String isVoted;
    private String isVoteOver;
    private String voterTurnout;
    private String isMyself;
    private String fileType;
    private String fileSuffix;
    private String schoolId;

    /**
     * Lists are held by reference. Setters keep the caller's list and getters hand back that same
     * list, so edits made on either side show up in this object.
     */
    private List<M_Resource> resources;
    private List<M_Evaluation> evaluation;
    private List<M_VoteInfo> voteInfos;
    private List<M_CircleInfo> circleInfos;

    /**
     * Kept separately from circleInfos; setting one never updates the other.
     */
    private M_CircleInfo currentCircleInfo;
    private M_PostShare postShare;

    //分享去的圈子id
    private List<String> shareCircle;
    /**
     * 分享返回的实体
     */
    public String actSchoolId;
    /**
     * Public and without accessors, unlike the private fields above, so callers read and write it
     * directly.
     */
    public String actPostId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<M_CircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public void setCircleInfos(List<M_CircleInfo> circleInfos) {
        this.circleInfos = circleInfos;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
    }

    public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
        this.currentCircleInfo = currentCircleInfo;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getRangeId() {
        return rangeId;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getUserPraiseDesc() {
        return userPraiseDesc;
    }

    public void setUserPraiseDesc(String userPraiseDesc) {
        this.userPraiseDesc = userPraiseDesc;
    }

    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public String getIsVoteOver() {
        return isVoteOver;
    }

    public void setIsVoteOver(String isVoteOver) {
        this.isVoteOver = isVoteOver;
    }

    public String getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getVoterTurnout() {
        return voterTurnout;
    }

    public void setVoterTurnout(String voterTurnout) {
        this.voterTurnout = voterTurnout;
    }

    public List<String> getShareCircle() {
        return shareCircle;
    }

    public void setShareCircle(List<String> shareCircle) {
        this.shareCircle = shareCircle;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<M_Evaluation> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(List<M_Evaluation> evaluation) {
        this.evaluation = evaluation;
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

}

/*
 * Serializable payload for a circle post being published. It holds the post type, text, attached
 * resources and theme file, evaluation and vote settings, the current circle info and the circles
 * to share to. Most fields sit behind getters and setters; the activity fields (actPostId,
 * actSchoolId, activity, startTime) are public with no accessors.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class M_CirclePublishPost implements Serializable {
    /**
     * A fixed serial version keeps already serialized posts readable as long as the field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * postType : null
     * Description :
     * allowEval :
     * voteEndTime :
     * currentCircleInfo : {"range":0,"circleName":"","space":"","circleIds":[]}
     * space :
     * voteInfos : [{"title":"","voteItems":["",""],"canAddItem":"0","isMultiple":"1","isAnonymous":"0"}]
     */


    private String postType;
    private List<M_Resource> resources;
    private M_Resource themeFile;
    private String textContent;
    /**
     * Stored as a string code rather than a boolean, so callers compare its text.
     */
    private String allowEvaluation;
    private String voteEndTime;
    /**
     * Default Java serialization walks every field, so each nested type kept here, such as
     * M_CircleInfo and the list element types, must also be Serializable or writing the post
     * fails.
     */
    private M_CircleInfo currentCircleInfo;
    private List<M_ShareCircle> space;
    /**
     * One entry per vote attached to the post; see M_CirclePublishPostVote for the per-vote
     * settings.
     */
    private List<M_CirclePublishPostVote> voteInfos;

    /**
     * Private with its own getter and setter, unlike the public activity fields below.
     */
    private String studentId;

    public String actPostId;
    public String actSchoolId;
    public M_Activity activity;
    public String startTime;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public M_Resource getThemeFile() {
        return themeFile;
    }

    public void setThemeFile(M_Resource themeFile) {
        this.themeFile = themeFile;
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

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
    }

    public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
        this.currentCircleInfo = currentCircleInfo;
    }

    public List<M_ShareCircle> getSpace() {
        return space;
    }

    public void setSpace(List<M_ShareCircle> space) {
        this.space = space;
    }

    public List<M_CirclePublishPostVote> getVoteInfos() {
        return voteInfos;
    }

    public void setVoteInfos(List<M_CirclePublishPostVote> voteInfos) {
        this.voteInfos = voteInfos;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }
}

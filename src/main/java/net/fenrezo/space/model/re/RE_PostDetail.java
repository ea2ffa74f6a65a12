/*
 * Response model for one post's detail, built on RE_Result. The response holds a PostDetailBean,
 * which carries the posting user and space fields, a PostInfoBean with the post's content, counts
 * and per-user flags, and a list of further PostDetailBean items, so the structure can nest to any
 * depth. Every member is a plain getter or setter that stores or returns values as given, with no
 * checks, copies or defaults beyond Java's own. Many flags and counts are strings, so callers
 * compare them as text and parse counts themselves.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.IconBean;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.SpaceInfo;

/**
 * The two fields here sit beside whatever RE_Result declares, and only the accessors below reach
 * them.
 */
public class RE_PostDetail extends RE_Result {


    /**
     * isPublish : 0
     * wrapper : {}
     */

    private PostDetailBean wrapper;
    /**
     * Held as text, so a check must compare a string such as "1" with equals; no code in this
     * class reads it.
     */
    private String isPublish;

    /**
     * Returns the field named wrapper: the accessors call it the post detail, while the field
     * keeps the key name from the sample above. The result is null when nothing was set.
     */
    public PostDetailBean getPostDetail() {
        return wrapper;
    }

    /**
     * Stores the reference as given, so later changes to the passed bean show through
     * getPostDetail.
     */
    public void setPostDetail(PostDetailBean wrapper) {
        this.wrapper = wrapper;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    /**
     * Holds one post together with its author and space data. Both nested types are static, so
     * each can be created on its own without an enclosing instance. Serializable lets a bean be
     * written whole, which at run time also needs every referenced list element and model object
     * to be serializable.
     */
    public static class PostDetailBean extends M_EmptyHolderFeature implements Serializable {

        /**
         * Both this constant and status are strings, so compare them with
         * STATUS_DELETED.equals(status). Using == would test identity rather than content, and the
         * constant-first form returns false instead of throwing when status is null.
         */
        public static final String STATUS_DELETED = "0";

        private String userId;                  // 发表该帖子的空间用户Id
        private String userName;                // 发表该帖子的空间用户昵称
        private String userHead;                // 发表该帖子的空间用户头像
        private String userDesc;                // 发表该帖子的空间用户描述
        private String schoolId;                // 学校标识
        private String createTime;              // 创建时间
        private String icon;                    //空间图标
        private String spaceId;
        private String spaceName;
        /**
         * dcount and fcount are ints, so a bean whose counts were never set reads 0, the same as a
         * real count of zero.
         */
        private int dcount;
        private int fcount;
        /**
         * Free text as far as this class goes; the only named value is STATUS_DELETED.
         */
        private String status;
        /**
         * As an int, an unset type reads 0, which matches the first value listed in the comment,
         * so a missing type and that type look alike.
         */
        private int type;//空间类型 0互动空间 1 示范空间
        /**
         * Unlike type, this is text, so the values in the comment, "-1" included, must be matched
         * as strings.
         */
        private String identityId;//用户身份id（用于公开空间）0 未加入 -1家长  1教师
        // 只有在空间首页首屏获取该帖子时，需要判断是否需要做表情变化，默认值为"0",
        // 1:需要，0:不需要
        // 同时，每次postAdapter中表情item被点击后，都需要设置成"0"
        private String isNeedStyle;
        private String smallIcon; // 收藏图标
        private String smallIconInfo; // 收藏平台缩略图
        private String banner1; //系统管理栏icon
        private String banner2; //界面截图
        private String banner7; // title下部图标

        /**
         * Null when not set, so callers must handle a missing list apart from an empty one.
         */
        private List<SpaceInfo> mayInterestedSpaces;

        /**
         * Null until set, so chained calls such as getPostInfo().getPostId() need a null check
         * first.
         */
        private PostInfoBean postInfo;

        /**
         * Each element is itself a PostDetailBean, so an element can carry its own postInfo and
         * its own posts list.
         */
        private List<PostDetailBean> posts;     // 空间首页某一条帖子对象，isPublish为1时返回空数组


        public String getBanner7() {
            return banner7;
        }

        public void setBanner7(String banner7) {
            this.banner7 = banner7;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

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

        public String getUserDesc() {
            return userDesc;
        }

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public PostInfoBean getPostInfo() {
            return postInfo;
        }

        public void setPostInfo(PostInfoBean postInfo) {
            this.postInfo = postInfo;
        }


        public String getIdentityId() {
            return identityId;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        /**
         * The field has no initializer, so it reads null, not "0", until a caller sets it; code
         * that only tests for "1" treats null and "0" the same.
         */
        public void setIsNeedStyle(String isNeedStyle) {
            this.isNeedStyle = isNeedStyle;
        }

        public String getIsNeedStyle() {
            return isNeedStyle;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public String getSmallIconInfo() {
            return smallIconInfo;
        }

        public void setSmallIconInfo(String smallIconInfo) {
            this.smallIconInfo = smallIconInfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        /**
         * Returns the stored list itself, not a copy, so a caller that adds or removes items
         * changes this bean's posts.
         */
        public List<PostDetailBean> getPosts() {
            return posts;
        }

        public void setPosts(List<PostDetailBean> posts) {
            this.posts = posts;
        }


        public String getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }


        public String getSpaceName() {
            return spaceName;
        }

        public void setSpaceName(String spaceName) {
            this.spaceName = spaceName;
        }

        public int getDcount() {
            return dcount;
        }

        public void setDcount(int dcount) {
            this.dcount = dcount;
        }

        public int getFcount() {
            return fcount;
        }

        public void setFcount(int fcount) {
            this.fcount = fcount;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        /**
         * Like getPosts, hands back the stored list reference.
         */
        public List<SpaceInfo> getMayInterestedSpaces() {
            return mayInterestedSpaces;
        }

        public void setMayInterestedSpaces(List<SpaceInfo> mayInterestedSpaces) {
            this.mayInterestedSpaces = mayInterestedSpaces;
        }

        /**
         * Returned exactly as stored; no parsing or format check happens here.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBanner1() {
            return banner1;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        public String getBanner2() {
            return banner2;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        /**
         * Holds the post itself: text, counts, vote and apply data, and flags about the logged-in
         * user. Boolean flags and string flags sit side by side. Each field is independent, and no
         * setter updates another.
         */
        public static class PostInfoBean implements Serializable {

            private String postId;              // 帖子Id
            private String spaceId;             // 空间标识
            private String title;               // 帖子标题
            private String schoolId;            // 学校标识
            private String createTime;          // 创建时间
            /**
             * Separate from isPraise below: one is a boolean, the other a "0"/"1" string, and
             * setting one leaves the other as it was.
             */
            private boolean isPraByLoginUser;
            private String postType;            // 帖子类型(0:普通帖,1:问卷帖)
            private M_ActivityBean activity;  //活动
            private String rangeId;            //范围id
            private String endTimeDescription;  //报名结束时间描述
            private String range;               // 帖子范围
            private String textContent;         // 文字内容
            /**
             * Counts are strings, so updating one means parsing first: "12" through
             * Integer.parseInt plus one gives 13, stored back as "13". A null or non-numeric value
             * makes parseInt throw NumberFormatException.
             */
            private String praiseCount;         // 点赞数
            private String evaCount;         // 评论数
            private String startTime;
            private String isVoted;             // 是否已投票(0或1)
            private String isVoteOver;          // 是否截止
            private String isMyself;            // 是否自己发表
            private String isDelete;            // 是否已删除(0或1)
            private String shareCount;          // 转发数
            private String voterTurnout;        // 投票人数
            private String isPraise;            // 是否已赞(0或1)
            /**
             * The String top and the boolean isTop below are two separate fields with separate
             * accessors.
             */
            private String top;                 // 置顶标记
            private M_PostShare share;
            private List<M_Resource> resources;
            private List<M_Evaluation> evaluation;
            private List<M_VoteInfo> voteInfos;
            private String isBannedTalk;  //是否禁止评论
            private M_Resource themeFile;//主题
            private boolean isTop;//是否置顶
            private List<String> shareCircle;//转发到的班级
            private boolean isEvaByLoginUser;//用户是否评论了
            private boolean isVoteByLoginUser;
            private List<SpaceBean> spaceDTOs;  //帖子所发空间信息
            private String mark;  //帖子备注
            private List<IconBean> evaUsers;
            private String spaceTypeEnum; //空间类型
            private String recommendType; //帖子推荐类型  0---空间
            private String isSetMark; //0 可设置备注 1不可以  控制备注栏展示隐藏

            private String isCanShare;  //是否允许转发

            private String applyStatus;//报名状态 0-我不参与 1-我要参与（没报名） 2-我已参与（报名成功）
            private String isCanApply;  //是否可以报名

            //是否收藏
            private String collectStatus;

            /**
             * Under JavaBeans naming, isPraByLoginUser() and setPraByLoginUser() describe a
             * property called praByLoginUser, not isPraByLoginUser, so tools that go by accessors
             * see that name.
             */
            public boolean isPraByLoginUser() {
                return isPraByLoginUser;
            }

            public void setPraByLoginUser(boolean praByLoginUser) {
                isPraByLoginUser = praByLoginUser;
            }

            public String getSpaceId() {
                return spaceId;
            }

            public void setSpaceId(String spaceId) {
                this.spaceId = spaceId;
            }

            public String getMark() {
                return mark;
            }

            public String getRecommendType() {
                return recommendType;
            }

            public void setRecommendType(String recommendType) {
                this.recommendType = recommendType;
            }

            public String getCollectStatus() {
                return collectStatus;
            }

            public void setCollectStatus(String collectStatus) {
                this.collectStatus = collectStatus;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public String getIsSetMark() {
                return isSetMark;
            }

            public void setIsSetMark(String isSetMark) {
                this.isSetMark = isSetMark;
            }

            /**
             * Same pattern as isPraByLoginUser: the property name drops the is prefix.
             */
            public boolean isVoteByLoginUser() {
                return isVoteByLoginUser;
            }

            public void setVoteByLoginUser(boolean voteByLoginUser) {
                isVoteByLoginUser = voteByLoginUser;
            }

            public boolean isEvaByLoginUser() {
                return isEvaByLoginUser;
            }

            public void setEvaByLoginUser(boolean evaByLoginUser) {
                isEvaByLoginUser = evaByLoginUser;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<IconBean> getEvaUsers() {
                return evaUsers;
            }

            public void setEvaUsers(List<IconBean> evaUsers) {
                this.evaUsers = evaUsers;
            }

            public List<SpaceBean> getSpaceDTOs() {
                return spaceDTOs;
            }

            public void setSpaceDTOs(List<SpaceBean> spaceDTOs) {
                this.spaceDTOs = spaceDTOs;
            }

            public List<String> getShareCircle() {
                return shareCircle;
            }

            public void setShareCircle(List<String> shareCircle) {
                this.shareCircle = shareCircle;
            }

            /**
             * Reads only the boolean isTop field. getTop returns the separate String top, and
             * setIsTop changes only the boolean.
             */
            public boolean isTop() {
                return isTop;
            }

            public void setIsTop(boolean isTop) {
                this.isTop = isTop;
            }

            public String getTop() {
                return top;
            }

            public void setTop(String top) {
                this.top = top;
            }

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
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

            public String getEndTimeDescription() {
                return endTimeDescription;
            }

            public void setEndTimeDescription(String endTimeDescription) {
                this.endTimeDescription = endTimeDescription;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public String getTextContent() {
                return textContent;
            }

            public void setTextContent(String textContent) {
                this.textContent = textContent;
            }

            /**
             * Returns the count as stored text; see the parsing note on the field.
             */
            public String getPraiseCount() {
                return praiseCount;
            }

            public void setPraiseCount(String praiseCount) {
                this.praiseCount = praiseCount;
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

            public String getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public String getShareCount() {
                return shareCount;
            }

            public void setShareCount(String shareCount) {
                this.shareCount = shareCount;
            }

            public String getIsPraise() {
                return isPraise;
            }

            public void setIsPraise(String isPraise) {
                this.isPraise = isPraise;
            }

            public String getEvaCount() {
                return evaCount;
            }

            public void setEvaCount(String evaCount) {
                this.evaCount = evaCount;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public M_ActivityBean getActivity() {
                return activity;
            }

            public void setActivity(M_ActivityBean activity) {
                this.activity = activity;
            }

            public String getVoterTurnout() {
                return voterTurnout;
            }

            public void setVoterTurnout(String voterTurnout) {
                this.voterTurnout = voterTurnout;
            }

            public M_PostShare getShare() {
                return share;
            }

            public void setShare(M_PostShare share) {
                this.share = share;
            }

            /**
             * Returns the stored list reference, which is null when unset; edits made through it
             * reach this bean.
             */
            public List<M_Resource> getResources() {
                return resources;
            }

            public void setResources(List<M_Resource> resources) {
                this.resources = resources;
            }

            /**
             * Same as getResources: the stored reference, possibly null.
             */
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

            public String getIsBannedTalk() {
                return isBannedTalk;
            }

            public void setIsBannedTalk(String isBannedTalk) {
                this.isBannedTalk = isBannedTalk;
            }


            public M_Resource getThemeFile() {
                return themeFile;
            }

            public void setThemeFile(M_Resource themeFile) {
                this.themeFile = themeFile;
            }

            /**
             * A text flag, so compare it with equals, since it is a String rather than a boolean
             * like isTop.
             */
            public String getIsCanShare() {
                return isCanShare;
            }

            public void setIsCanShare(String isCanShare) {
                this.isCanShare = isCanShare;
            }

            /**
             * A plain String, so no set of allowed values is enforced here.
             */
            public String getSpaceTypeEnum() {
                return spaceTypeEnum;
            }

            public void setSpaceTypeEnum(String spaceTypeEnum) {
                this.spaceTypeEnum = spaceTypeEnum;
            }


            /**
             * Returns the status as text, so the values in the field's comment must be matched
             * with equals on "0", "1" or "2".
             */
            public String getApplyStatus() {
                return applyStatus;
            }

            public void setApplyStatus(String applyStatus) {
                this.applyStatus = applyStatus;
            }


            /**
             * Like the other is- strings, returned as stored and null when never set.
             */
            public String getIsCanApply() {
                return isCanApply;
            }

            public void setIsCanApply(String isCanApply) {
                this.isCanApply = isCanApply;
            }
        }
    }
}

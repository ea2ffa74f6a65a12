/*
 * One comment on a guidance item: ids, commenter name, role and icon, the comment text, the
 * creation time as a long, and the praise state and count.
 */
package net.fenrezo.space.model;

public class M_GuidanceComment {
    /**
     * id : 18831465174244935
     * evadId : 65523
     * identifyName : 学生
     * userIconUrl :
     * comment : JZ故事
     * userId : 75817922391594693
     * createTime : 2018-05-18 17:08:49
     * isPraise:0
     * praisesNumber:0
     */

    public String id;
    public String userName;
    public String evadName;
    public String evadId;
    public String identifyName;
    public String userIconUrl;
    public String comment;
    public String userId;
    public long   createTime;
    public int isPraise;
    public int praisesNumber;

}

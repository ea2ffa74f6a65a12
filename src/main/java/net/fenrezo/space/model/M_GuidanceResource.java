package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A guidance resource with file data, counters and the viewer's own praise and collect state.
 * Since it is Serializable, every element of recentPraise must be Serializable too.
 */
public class M_GuidanceResource implements Serializable {
    /**
     * fileExtension : mp4
     * userId : 58698267408904269
     * summary : sp 9.9
     * subjectName : 语文
     * unitId : 59328379930161335
     * fileType : 2
     * updateTime : 1526014904000
     * bookId : LW12203
     * resourceId : 58656916518160775
     * subjectId : 01
     * unitName : 第五单元【3-5三年级语文】
     * fileSize : 9199350
     * guidanceType : 3
     * title : 语文s10a1-sp
     * fileName : 语文s10a1sp91_android.mp4
     * guidanceClass : 2
     * collectNumber : 0      收藏数
     * praisesNumber; //点赞数量
     * isPraise : 1  //1表示用户已点赞
     * seeNumber; //查看数量
     */

    public String userName;
    public String fileExtension;
    public String userId;
    public String fileKey;
    public String summary;
    public String iconUrl;
    public String subjectName;
    public String unitId;
    public int fileType;
    public long updateTime;
    public String bigUrl;
    public String bookId;
    public String bookName;
    public String resourceId;
    public String smallUrl;
    public String subjectId;
    public String unitName;
    public String fileSize;
    public String guidanceType;     //学段
    public String title;
    public String fileUrl;
    public String fileName;
    public String guidanceClass;    //课种
    public String grade;
    public int collectNumber;
    public int praisesNumber;
    public int isPraise;
    public int seeNumber;
    public int commentNumber;
    public int isCollect;
    public ArrayList<M_GuidancePriseUser> recentPraise;

}

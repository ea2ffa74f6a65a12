/*
 * Holds the content of a growth record as one flat, serializable object shared by many record
 * kinds, each filling only the fields it needs, grouped by the comments below. RE_ClassPerformance
 * fills the icon, name, points, texts and resources of class performance entries, and
 * HealthChartFragment reads healthType to choose its chart color and request.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * Since it is serialized with its record, every non-null object field, including defender,
 * actionObj, comments and resources, must itself be serializable or writing the object fails.
 */
public class GrownContentDTO implements Serializable {
    public String title;
    public String subtitle;
    public String subjectNum;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
    public String status;
    public String icon;
    public String name;
    public String content;
    public String completeContent;
    public long time;
    public String subject;
    public String subjectName;
    public int pointNum;
    public int reportType;
    public String reportDate;
    public String workClaimAudio;
    //音频时长
    public int workClaimAudioDuration;
    // 孩子作业
    public int workType;
    public int lastStudyTime;
    public int lastGetPoints;
    public int studyTime;
    public int studyPoints;
    /**
     * These three start as empty strings rather than null, so they stay non-null unless something
     * assigns null to them.
     */
    public String rightNum = "";
    public String wrongNum = "";
    public String useTime = "";

    //teacher
    public String rank;
    public String point;
    public String position;

    //班级表现
    public String teacherName;
    public int errorNum;

    //双师课堂
    public int isJoin;

    public String grade;
    //徽章
    public String achieveIcon;
    public String describe;
    //巅峰对决
    public int challengeScore;//挑战积分
    public String kidId;
    public String globalRank;
    public int getPoints;
    public int fullScore;
    public String createDetail;
    public String level;
    public String exponent;
    /**
     * Entries of this same type, so content objects can nest inside one another.
     */
    public List<GrownContentDTO> defender; //挑战

    //statistics
    public String correctCount;
    public String wrongCount;
    public String isDelete;
    public String scoreContext;

    //classCompetition
    public String pageName;
    public int average;
    public String schoolName;
    public String kidName;
    public String compare;
    public String deviation;

    //闯关
    public String background;
    public GrownActionDTO actionObj;
    public String action;

    //Habit
    public int trainNum;
    public String isPraise;
    public String sleepRange;
    public String accuracy;
    public String trainTime;
    public String mood;
    public String location;
    public ArrayList<GrownCommentDTO> comments;

    public int commentNum;
    public String value;
    public int userTime;
    public String unit;
    public ArrayList<M_Resource> resources;


    public int healthType;//健康类型 1：身高 2：体重 3：睡眠
}

package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A homework's base facts: kind, deadline state, the teacher's requirement and comment. */
public class WorkBaseDTO implements Serializable {

    public String workId;
    /** 3 game, 9 card homework, ... */
    public int workType;
    /** "1" when the deadline has passed */
    public String finishStatus;
    public String subjectName;
    public int realFinishStatus;
    public String workCLaim;
    public String workCLaimUrl;
    public int workCLaimDuration;
    public ArrayList<FileReSourceDTO> fileList;
    public String workComments;
    public String workCommentsKey;
    public String workCommentsUrl;
    public int workCommentsDuration;
}

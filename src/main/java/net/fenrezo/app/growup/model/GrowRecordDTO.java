package net.fenrezo.app.growup.model;

import java.io.Serializable;

/**
 * One growth log of the timeline: its kind (GrownUpConstant.POST_TYPE_*), time and content. It
 * travels in Intents with putExtra(Serializable).
 */
public class GrowRecordDTO implements Serializable {
    public String id;
    public String userId;
    public int type;
    public long createTime;
    public GrownContentDTO contentDTO;
    /**
     * What the log leads to (a homework, challenge or report id; a comma list for homework).
     */
    public String jumpId;

    /**
     * Set by the adapter: the row is the first of its day and shows the date.
     */
    public transient boolean isShowDate;
    /**
     * Set for rows built from a lesson's class performance (RE_ClassPerformance).
     */
    public boolean isStudentClassPerformance;
}

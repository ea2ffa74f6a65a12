package net.fenrezo.app.growup.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * One growth log of the timeline: its kind (GrownUpConstant.POST_TYPE_*), time and content. It
 * travels in Intents with putExtra(Serializable). The log's detail is answered as one, with the
 * answer's state beside its fields.
 */
public class GrowRecordDTO extends RE_Result implements Serializable {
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

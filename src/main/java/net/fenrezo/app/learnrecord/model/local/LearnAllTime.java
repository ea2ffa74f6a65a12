/*
 * Converts per-subject durations from LearningTrendAbove into single-value chart entries under
 * base type 2, one ArrayChartDataModel per item, with the duration divided by 60 through getTime.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnAllTime extends LearnRecordBaseModel {

    private List<LearningTrendAbove> studyDurations;

    public LearnAllTime(List<LearningTrendAbove> studyDurations) {
        super(2);
        this.studyDurations = studyDurations;
    }

    public List<ArrayChartDataModel> getChartDataModels() {
        List<ArrayChartDataModel> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(studyDurations)) {
            for (LearningTrendAbove item : studyDurations) {
                // A null subject name becomes an empty label; a null or empty input list yields an
                // empty list.
                list.add(new ArrayChartDataModel(item.getSubjectName() == null ? "" : item.getSubjectName(),
                        0xFF2DB6EF, getTime(item.getDuration())));
            }
        }
        return list;
    }

    /**
     * Uses float division, so 90 gives 1.5 and 30 gives 0.5 rather than truncating to 0.
     */
    public float getTime(long second) {
        return second / (60F);
    }
}

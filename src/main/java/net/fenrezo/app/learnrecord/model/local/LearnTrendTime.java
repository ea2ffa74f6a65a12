/*
 * Turns a list of daily LearningTrendAbove durations into chart groups, one per day, each holding
 * the class average and the user's own time in minutes. It also supplies the chart title.
 * Subclasses use the int constructor and override getModels to chart other data.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnTrendTime extends LearnRecordBaseModel {

    private List<LearningTrendAbove> studyDurations;

    public LearnTrendTime(List<LearningTrendAbove> studyDurations) {
        // Type 6 goes to the base model.
        super(6);
        this.studyDurations = studyDurations;
    }

    /**
     * Leaves studyDurations null, so this class's own getModels would return an empty list.
     */
    public LearnTrendTime(int type) {
        super(type);
    }

    /**
     * subjectId and subjectName are inherited. The id "-1" selects the all-subjects title; any
     * other id puts the subject name in front of the title text.
     */
    public String getTitle() {
        if ("-1".equals(subjectId)) {
            return "所有科目一周学习趋势";
        }
        return String.format("%s一周学习趋势", subjectName);
    }


    public List<ArrayChartDataModel> getModels() {
        List<ArrayChartDataModel> models = new ArrayList<>();
        // Null or empty input gives an empty list, not null.
        if (!CommonUtil.isEmpty(studyDurations)) {
            for (LearningTrendAbove durationDTO : studyDurations) {
                List<ArrayChartDataModel.ChartModel> mChartModels = new ArrayList<>();
                // The DTO's date text must match the yyyy-MM-dd pattern; the MM.dd result labels
                // the group and both of its bars.
                String date = DateTimeUtil.dateToString(DateTimeUtil.stringToDate(durationDTO.getDate(), "yyyy-MM-dd"), "MM.dd");

                float myTime = getTime(durationDTO.getDuration());
                float average = getTime(durationDTO.getClassAvgDuration());
                // The average is added first and the user's value second, each with its own color.
                mChartModels.add(new ArrayChartDataModel.ChartModel(date, 0xFFFF83AF, average));
                mChartModels.add(new ArrayChartDataModel.ChartModel(date, 0xFF29C0FE, myTime));
                ArrayChartDataModel model = new ArrayChartDataModel(date, mChartModels);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Dividing by 60f keeps the fraction that long division would drop: 90 gives 1.5, not 1.
     */
    public float getTime(long duration) {
        return duration / 60f;
    }
}

/*
 * Builds one chart group per day of practice counts from a list of PracticeCountDTO, pairing the
 * class average with the user's own count. It overrides LearnTrendTime.getModels and keeps the
 * parent's title, while the parent's duration list stays null.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.PracticeCountDTO;

public class LearnTrendExercise extends LearnTrendTime {
    private List<PracticeCountDTO> mCountDTOs;

    public LearnTrendExercise(List<PracticeCountDTO> countDTOs) {
        // Type 5 goes to the base model.
        super(5);
        mCountDTOs = countDTOs;
    }

    @Override
    public List<ArrayChartDataModel> getModels() {
        List<ArrayChartDataModel> models = new ArrayList<>();
        // Null or empty input gives an empty list, not null.
        if (!CommonUtil.isEmpty(mCountDTOs)) {
            for (PracticeCountDTO DTO : mCountDTOs) {
                List<ArrayChartDataModel.ChartModel> mChartModels = new ArrayList<>();
                // The date text is converted from yyyy-MM-dd to MM.dd, and it labels both the
                // group and its bars.
                String date = DateTimeUtil.dateToString(DateTimeUtil.stringToDate(DTO.getDate(), "yyyy-MM-dd"), "MM.dd");
                float myTime = DTO.getCount();
                float average = DTO.getClassAvgCount();
                // The class average is added before the own count, so it comes first in each
                // group. Counts are used unscaled, unlike the minute conversion in LearnTrendTime.
                mChartModels.add(new ArrayChartDataModel.ChartModel(date, 0xFFA076F4, average));
                mChartModels.add(new ArrayChartDataModel.ChartModel(date, 0xFF00D0A9, myTime));
                ArrayChartDataModel model = new ArrayChartDataModel(date, mChartModels);
                models.add(model);
            }
        }
        return models;
    }
}

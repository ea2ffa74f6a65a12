/*
 * Turns a list of CorrectRateDTO into grouped chart data under base type 1: one
 * ArrayChartDataModel per subject, each holding two ChartModel bars labelled with the subject
 * name.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.CorrectRateDTO;

public class LearnAllRightRate extends LearnRecordBaseModel {

    private List<CorrectRateDTO> mCorrectRateDTOs;

    public LearnAllRightRate(List<CorrectRateDTO> correctRateDTOs) {
        super(1);
        mCorrectRateDTOs = correctRateDTOs;
    }

    public List<ArrayChartDataModel> getModels() {
        List<ArrayChartDataModel> model = new ArrayList<>();
        // A null or empty input list gives an empty, non-null result.
        if (!CommonUtil.isEmpty(mCorrectRateDTOs)) {
            for (CorrectRateDTO correctRateDTO : mCorrectRateDTOs) {
                String subject = correctRateDTO.getSubjectName();
                List<ArrayChartDataModel.ChartModel> list = new ArrayList<>();
                // Both rates are scaled by 100, so a correct rate of 0.85 becomes 85.0 and a class
                // average of 0.7 becomes 70.0.
                float myCount = correctRateDTO.getCorrectRate() * 100F;
                float allCount = correctRateDTO.getClassAvgCorrectRate() * 100F;
                // The class average is added before the student's own rate, so each group lists
                // the class bar first; swapping these two lines swaps the bars' order and colors.
                list.add(new ArrayChartDataModel.ChartModel(subject, 0xFF98EFFF, allCount));
                list.add(new ArrayChartDataModel.ChartModel(subject, 0xFF00BF55, myCount));
                model.add(new ArrayChartDataModel(subject, list));
            }
        }
        return model;
    }
}

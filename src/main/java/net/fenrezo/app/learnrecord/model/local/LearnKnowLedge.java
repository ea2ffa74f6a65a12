/*
 * Feeds a two-slice pie chart and summary text from one HpMidDTO under base type 7. Each
 * index-taking method picks one of two views: when CommonUtil.isZero accepts the index it uses
 * mastered versus not-mastered, otherwise new-practiced versus reviewed, with matching labels and
 * colors. getPieChartView builds the right slice and then the left slice from those methods, and
 * the count getters return 0 when no HpMidDTO is held.
 */
package net.fenrezo.app.learnrecord.model.local;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.learnrecord.model.dto.HpMidDTO;

public class LearnKnowLedge extends LearnRecordBaseModel {

    private HpMidDTO mHpMidDTO;

    public LearnKnowLedge(HpMidDTO HpMidDTO) {
        super(7);
        mHpMidDTO = HpMidDTO;
    }

    /**
     * 饼状图左边数据
     */
    public int getLeftText(int index) {
        if (mHpMidDTO == null) {
            return 0;
        }
        // For index 0 this returns getMasteredCount(); any other index, such as 1, returns
        // getNewPracticedCount().
        return CommonUtil.isZero(index) ? mHpMidDTO.getMasteredCount() : mHpMidDTO.getNewPracticedCount();
    }

    /**
     * 饼状图右边数据
     */
    public int getRightText(int index) {
        if (mHpMidDTO == null) {
            return 0;
        }
        return CommonUtil.isZero(index) ? mHpMidDTO.getNotMasteredCount() : mHpMidDTO.getReviewedCount();
    }

    /**
     * 饼状图左边下方的文字
     */
    public String getLeftLabText(int index) {
        return CommonUtil.isZero(index) ? "已掌握" : "新练习";
    }


    /**
     * 饼状图右下方的文字
     */
    public String getRightLabText(int index) {
        return CommonUtil.isZero(index) ? "待巩固" : "复习";
    }

    /**
     * 饼状图左边颜色
     */
    @ColorInt
    public int getLeftColor(int index) {
        return CommonUtil.isZero(index) ? 0xFF4CDD1D : 0xFF3EA6FF;
    }

    /**
     * 饼状图右边颜色
     */
    @ColorInt
    public int getRightColor(int index) {
        return CommonUtil.isZero(index) ? 0xFFFFA127 : 0xFFD1BEEB;
    }

    public int getPracticedCount() {
        if (mHpMidDTO == null) {
            return 0;
        }
        return mHpMidDTO.getPracticedCount();
    }

    public int getWrongQuestionCount() {
        if (mHpMidDTO == null) {
            return 0;
        }
        return mHpMidDTO.getWrongQuestionCount();
    }

    public int getQuestionCount() {
        if (mHpMidDTO == null) {
            return 0;
        }
        return mHpMidDTO.getQuestionCount();
    }

    public String getPraciticedDuration() {
        // The int duration is compared with 0.0f, so exactly 0 returns the string "0" without
        // formatting.
        if (mHpMidDTO == null || mHpMidDTO.getStudyDuration() == 0.0f) {
            return "0";
        }
        // Dividing by 60.0f keeps the fraction: 90 gives 1.5 and 100 gives about 1.67 before
        // toFloatWithPoint is applied with argument 1.
        float studyDuration = mHpMidDTO.getStudyDuration() / 60.0f;
        return String.valueOf(ConvertUtil.toFloatWithPoint(studyDuration, 1));
    }

    public List<BaseChartDataModel> getPieChartView(int index) {
        List<BaseChartDataModel> chartDataModels = new ArrayList<>();
        // The right slice goes in first and the left second, and the chart gets them in that
        // order; each slice takes its value and color from the same index, so both choices must
        // stay in step.
        chartDataModels.add(new BaseChartDataModel(getRightColor(index), getRightText(index)));
        chartDataModels.add(new BaseChartDataModel(getLeftColor(index), getLeftText(index)));
        return chartDataModels;
    }
}

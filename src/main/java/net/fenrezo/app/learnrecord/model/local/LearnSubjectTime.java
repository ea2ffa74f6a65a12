/*
 * Supplies values, labels and a top caption for three bars of study duration in seconds (today,
 * historical average, historical best) from one LearningTrendAbove. getMax sets the bar scale,
 * getProgress gives the raw values, and getTopText formats them by size. Subclasses reuse this
 * layout through the int constructor and override the getters.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class LearnSubjectTime extends LearnRecordBaseModel {
    /**
     * 36000 seconds, which is ten hours; this is the scale used when there is no duration data.
     */
    public static final int MAX_HOUR = 10 * 60 * 60;
    public String labText[] = {"今日", "历史平均", "历史最高"};
    private LearningTrendAbove studyDuration;

    /**
     * Leaves studyDuration null, so unless a subclass overrides them, getMax returns MAX_HOUR and
     * getProgress returns 0.
     */
    public LearnSubjectTime(int type) {
        super(type);
    }

    public LearnSubjectTime(LearningTrendAbove studyDuration) {
        super(4);
        this.studyDuration = studyDuration;
    }

    public int getMax() {
        if (studyDuration == null) {
            return MAX_HOUR;
        }
        // The scale comes from the larger of today's duration and the best duration, and the last
        // value in the list ChartHelper returns is taken as the top.
        List<Integer> max = ChartHelper.getChartRange(6, Math.max(studyDuration.getDuration(), studyDuration.getMaxDuration()));
        return max.get(max.size() - 1);
    }

    public String getLabText(int index) {
        if (getDateType() == 1) {
            labText[0] = "昨日";
        }
        if (index > 2) {
            return "";
        }
        return labText[index];
    }

    public String getTopText(int index) {
        float progress = getProgress(index);
        // The checks run in order: zero, under a minute, under an hour. Example: 5400 becomes 90
        // minutes, which is not under 60, so it shows as 1.5 hours. An input of 45 gives "45.0秒",
        // because a float concatenates with one decimal.
        if (progress == 0) {
            return "0小时";
        }
        if (progress < 60) {
            return progress + "秒";
        }
        float tmp = progress / 60;
        if (tmp < 60) {
            return ConvertUtil.toFloatWithPoint(tmp, 1) + "分钟";
        }
        tmp = tmp / 60;
        return ConvertUtil.toFloatWithPoint(tmp, 1) + "小时";
    }


    public float getProgress(int index) {
        if (studyDuration == null) {
            return 0;
        }
        switch (index) {
            case 0:
                return studyDuration.getDuration();
            case 1:
                return studyDuration.getAvgDuration();
            case 2:
                return studyDuration.getMaxDuration();
        }
        // Any index outside 0 to 2 gives 0.
        return 0;
    }

}

/*
 * Feeds a three-bar chart of correct rates (own, class average, class best) from a CorrectRateDTO.
 * It reuses LearnSubjectTime's label and bar interface with a fixed scale of 100 and percentages
 * as the values.
 */
package net.fenrezo.app.learnrecord.model.local;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.learnrecord.model.dto.CorrectRateDTO;

public class LearnSubjectRightRate extends LearnSubjectTime {

    public CorrectRateDTO mCorrectRateDTO;
    public String labText[] = {"今日", "全班平均", "全班最高"};

    public LearnSubjectRightRate(CorrectRateDTO correctRateDTO) {
        // Type 3 goes to the base model. The parent's duration field stays null, but every getter
        // that would read it is overridden here.
        super(3);
        mCorrectRateDTO = correctRateDTO;
    }

    @Override
    public int getMax() {
        return 100;
    }

    @Override
    public String getTopText(int index) {
        // Example: a rate of 0.853 gives progress 85.3, which goes through ConvertUtil with 1
        // decimal place and gets a "%" suffix.
        return String.valueOf(ConvertUtil.toFloatWithPoint(getProgress(index), 1)) + "%";
    }

    @Override
    public String getLabText(int index) {
        if (getDateType() == 1) {
            // This writes into the instance array, so once date type 1 is seen, the first label
            // stays replaced for all later calls.
            labText[0] = "昨日";
        }
        if (index > 2) {
            return "";
        }
        return labText[index];
    }


    @Override
    public float getProgress(int index) {
        if (mCorrectRateDTO == null) {
            return 0;
        }
        switch (index) {
            case 0:
                // Rates are scaled by 100 to fit getMax.
                return mCorrectRateDTO.getCorrectRate() * 100;
            case 1:
                return mCorrectRateDTO.getClassAvgCorrectRate() * 100;
            case 2:
                return mCorrectRateDTO.getClassMaxCorrectRate() * 100;
        }
        return 0;
    }
}

/*
 * Renders attendance counts per student, or per class in grade mode, across columns for late,
 * leaving early, missing punches and absence. Two flags set from outside shape each row. Grade
 * mode swaps the avatar and student name for the class name. Face-only-enter mode hides the
 * leave-early and missing-punch columns. Neither setter refreshes the list, so rows already on
 * screen keep their old look until they are bound again.
 */
package net.fenrezo.app.oa.adapter;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;

/**
 * 统计列表 itemAdapter
 */
public class CheckOnStatisticsAdapter extends XLBaseAdapter<CheckOnClassStatisticsDTO, XLBaseViewHolder> {

    private boolean mGradeType = false;
    /**
     * When true, only the late and absent counts are shown.
     */
    private boolean mIsModeFaceOnlyEnter;

    public CheckOnStatisticsAdapter() {
        super(R.layout.oa_item_check_on_statistics);
    }

    public void setGradeType(boolean isGradeType) {
        mGradeType = isGradeType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CheckOnClassStatisticsDTO item) {
        //设置title
        if (mGradeType) {
            helper.setVisibility(R.id.iv_oaCheckStatistics_avatar, View.GONE);
            helper.setText(R.id.tv_oaCheckStatistics_name, item.className);
        } else {
            helper.bindImage(R.id.iv_oaCheckStatistics_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            helper.setVisibility(R.id.iv_oaCheckStatistics_avatar, View.VISIBLE);
            helper.setText(R.id.tv_oaCheckStatistics_name, item.studentName);
        }
        //迟到，迟退，缺卡，未考勤
        setRecordValue(helper, R.id.tv_oaCheckStatistics_late, item.lateTime);
        // The hidden columns are skipped rather than written. Both branches set visibility, so a
        // recycled row switches correctly between modes.
        if (mIsModeFaceOnlyEnter) {
            helper.setVisibility(R.id.tv_oaCheckStatistics_leaveEarly, View.GONE);
            helper.setVisibility(R.id.tv_oaCheckStatistics_lackRecord, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_oaCheckStatistics_leaveEarly, View.VISIBLE);
            helper.setVisibility(R.id.tv_oaCheckStatistics_lackRecord, View.VISIBLE);
            setRecordValue(helper, R.id.tv_oaCheckStatistics_leaveEarly, item.retreatTime);
            setRecordValue(helper, R.id.tv_oaCheckStatistics_lackRecord, item.absenceTime);
        }
        setRecordValue(helper, R.id.tv_oaCheckStatistics_absent, item.absenteeismTime);

        // Compares by reference against the last element of the data, so only the final object
        // hides its split line.
        helper.setVisibility(R.id.split_line, getItem(getDataSize() - 1) == item ? View.GONE : View.VISIBLE);
    }


    private void setRecordValue(XLBaseViewHolder helper, @IdRes int resId, int time) {
        // Zero counts are de-emphasized. For example, 0 shows as "0" at 14sp in #757575, while 3
        // shows as "3" at 16sp in #212121.
        boolean isNormal = time == 0;
        helper.setText(resId, String.valueOf(time));
        TextView textView = helper.getView(resId);

        textView.setTextSize(isNormal ? 14.f : 16.f);
        textView.setTextColor(ColorUtil.parseColor(isNormal ? "#757575" : "#212121", "#212121"));
    }

    public void setModeFaceOnlyEnter(boolean modeFaceOnlyEnter) {
        mIsModeFaceOnlyEnter = modeFaceOnlyEnter;
    }
}

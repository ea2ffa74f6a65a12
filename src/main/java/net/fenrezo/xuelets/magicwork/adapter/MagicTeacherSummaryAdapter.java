/*
 * Binds each student of a magic-work summary to a row. The row shows an avatar, the name, a level
 * name from the best score, the challenge count and the correct rate.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;

/**
 * The students of a magic-work summary, in the columns 学生, 评价, 挑战次数, 正确率.
 */
public class MagicTeacherSummaryAdapter extends XLBaseAdapter<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean, XLBaseViewHolder> {

    public MagicTeacherSummaryAdapter() {
        super(R.layout.item_magic_teacher_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, Re_TeacherStatistics.TchDetailBean.ClassInfoListBean item) {
        helper.bindImage(R.id.iv_summaryItem_head, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_summaryItem_name, item.getStudentName());
        // The max score is converted to an int and then mapped to a level name, so this column
        // shows a level rather than a raw number.
        helper.setText(R.id.tv_summaryItem_second, PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getMaxScore())));
        helper.setText(R.id.tv_summaryItem_third, item.getCTimes());
        String rate = item.getRate();
        // A percent sign is added only when the rate is non-empty and lacks one; "90" becomes
        // "90%", while empty or null is passed on unchanged.
        helper.setText(R.id.tv_summaryItem_fourth, TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%");
    }
}

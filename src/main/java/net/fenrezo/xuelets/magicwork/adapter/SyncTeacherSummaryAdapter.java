/*
 * Binds each student of a sync class summary to the shared summary row, showing avatar, name,
 * challenge count, total score and correct rate.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;

/**
 * The students of a sync-class summary, in the columns 学生, 挑战次数, 挑战总分, 正确率.
 */
public class SyncTeacherSummaryAdapter extends XLBaseAdapter<M_StuRankInfo, XLBaseViewHolder> {

    public SyncTeacherSummaryAdapter() {
        super(R.layout.item_magic_teacher_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_StuRankInfo item) {
        helper.bindImage(R.id.iv_summaryItem_head, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_summaryItem_name, item.getStudentName());
        // cTimes and rate are read straight from the fields, because M_StuRankInfo has no getters
        // for them.
        helper.setText(R.id.tv_summaryItem_second, item.cTimes);
        helper.setText(R.id.tv_summaryItem_third, item.getTotalScore());
        String rate = item.rate;
        // "75" shows as "75%"; a value that already ends in "%", or is empty, is left as it is.
        helper.setText(R.id.tv_summaryItem_fourth, TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%");
    }
}

/*
 * Lists challenge attempts in the hw_item_work_list layout, one row per ChallengeListBean, showing
 * the score text, the challenge time and the time used, all drawn in one dark colour.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

public class StudentWorkListAdapter extends XLBaseAdapter<ChallengeListBean, BaseViewHolder> {
    private TextView mTvTarget;
    private TextView mTvStartTime;
    private TextView mTvTargetTime;

    public StudentWorkListAdapter(ArrayList<ChallengeListBean> list) {
        super(R.layout.hw_item_work_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChallengeListBean item) {
        // Views are fetched on every bind, so these fields refer only to the most recently bound
        // row.
        mTvTarget = helper.getView(R.id.tv_workList_target);
        mTvStartTime = helper.getView(R.id.tv_workList_targetStartTime);
        mTvTargetTime = helper.getView(R.id.tv_workList_targetTime);
        mTvTarget.setText(item.scoreContext);
        mTvTarget.setTextColor(mTvTarget.getResources().getColor(R.color.color212121));
        // challengeTime is formatted as year-month-day with 24-hour hours, minutes and seconds.
        mTvStartTime.setText(DateTimeUtil.longToDateStr(item.challengeTime, "yyyy-MM-dd HH:mm:ss"));
        mTvStartTime.setTextColor(mTvTarget.getResources().getColor(R.color.color212121));
        // useTime is parsed to an int before being turned into display text.
        mTvTargetTime.setText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(item.useTime)));
        mTvTargetTime.setTextColor(mTvTarget.getResources().getColor(R.color.color212121));
    }
}

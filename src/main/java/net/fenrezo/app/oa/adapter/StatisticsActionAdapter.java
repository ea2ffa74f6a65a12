/*
 * Lists attendance actions, each with a date and weekday header and a second line whose content
 * depends on the key fixed at construction.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;

public class StatisticsActionAdapter extends XLBaseAdapter<RE_GetStatisticsDetail.UserBean.ActionBean, XLBaseViewHolder> {
    private int mKey;

    public StatisticsActionAdapter(int key) {
        super(R.layout.oa_item_statistics_action);
        mKey = key;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetStatisticsDetail.UserBean.ActionBean item) {
        helper.setText(R.id.tv_statistics_action_date, String.format("%s （%s）", item.checkDate, item.checkWeekDay));
        // Key 3 hides the time line but keeps its space. Key 4 shows which punch was missed, with
        // checkInOut 1 meaning the start-of-work punch and any other value the end-of-work punch.
        // Any other key shows the punch time.
        switch (mKey) {
            case 3:
                helper.setVisibility(R.id.tv_statistics_action_time, View.INVISIBLE);
                break;
            case 4:
                // 查看未打卡
                helper.setVisibility(R.id.tv_statistics_action_time, View.VISIBLE);
                helper.setText(R.id.tv_statistics_action_time, item.checkInOut == 1 ? "上班未打卡" : "下班未打卡");
                break;
            default:
                helper.setVisibility(R.id.tv_statistics_action_time, View.VISIBLE);
                helper.setText(R.id.tv_statistics_action_time, String.format("打卡时间：%s", item.checkTime));
                break;
        }
    }
}

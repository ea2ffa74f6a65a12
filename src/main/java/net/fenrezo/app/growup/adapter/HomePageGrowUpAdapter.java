/*
 * Feeds the growth timeline by mapping each GrowRecordDTO to a layout through its type, with
 * monthly reports given a view type of their own. Binding goes through the BaseView that each
 * layout inflates to, and the date header is decided from the item before it. A layout that fails
 * to inflate falls back to an EmptyView, which convert then skips. empty() replaces the whole list
 * with a single placeholder record.
 */
package net.fenrezo.app.growup.adapter;

import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.EmptyView;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.post.BaseView;
import net.fenrezo.app.growup.view.post.EducationBehaviorPushFeedback;

public class HomePageGrowUpAdapter extends XLBaseAdapter<GrowRecordDTO, XLBaseViewHolder> {

    /**
     * View type for monthly reports; 1105 differs from every POST_TYPE code in GrownUpConstant,
     * which lie between 1 and 121, so the two cannot clash.
     */
    private final int MONTH_TYPE = 1105;

    /**
     * Several types share one layout, for example both sync types, or birthday, invite and the
     * empty placeholder.
     */
    public HomePageGrowUpAdapter() {
        registerMultiItem(GrownUpConstant.POST_TYPE_DYNAMIC, R.layout.gu_item_grow_dynamic);
        registerMultiItem(GrownUpConstant.POST_TYPE_HEALTH, R.layout.gu_item_grow_health);
        registerMultiItem(GrownUpConstant.POST_TYPE_HOMEWORK, R.layout.gu_item_grow_homework);
        registerMultiItem(GrownUpConstant.POST_TYPE_COACH, R.layout.gu_item_grow_coach_work);
        registerMultiItem(GrownUpConstant.POST_TYPE_JBTM, R.layout.gu_item_grow_sync);
        registerMultiItem(GrownUpConstant.POST_TYPE_SYNC, R.layout.gu_item_grow_sync);
        registerMultiItem(GrownUpConstant.POST_TYPE_BIRTHDAY, R.layout.gu_item_grow_join);
        registerMultiItem(GrownUpConstant.POST_TYPE_INVITE, R.layout.gu_item_grow_join);
        registerMultiItem(GrownUpConstant.POST_TYPE_EMPTY, R.layout.gu_item_grow_join);
        registerMultiItem(GrownUpConstant.POST_TYPE_REPORT, R.layout.gu_item_grow_report);
        // 月报
        registerMultiItem(MONTH_TYPE, R.layout.gu_item_grow_report_month);

        registerMultiItem(GrownUpConstant.POST_TYPE_MAGIC, R.layout.gu_item_grow_magic);
        registerMultiItem(GrownUpConstant.POST_TYPE_EXAM, R.layout.gu_item_grow_exam);
        registerMultiItem(GrownUpConstant.POST_TYPE_ORDER_NAME, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(GrownUpConstant.POST_TYPE_GIVE_THUMB, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(GrownUpConstant.POST_TYPE_GROUP_SCORE, R.layout.gu_item_grow_classroom_performance);

        registerMultiItem(GrownUpConstant.POST_TYPE_WORK_ANSWER, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(GrownUpConstant.POST_TYPE_WORK_ANSWER_GROUP, R.layout.gu_item_grow_classroom_performance);
        registerMultiItem(GrownUpConstant.POST_TYPE_WORK_REVIEW, R.layout.gu_item_grow_feedback);

        registerMultiItem(GrownUpConstant.POST_TYPE_INFORMAL_FEEDBACK, R.layout.gu_item_grow_feedback);
        registerMultiItem(GrownUpConstant.POST_TYPE_WRONG_COACH, R.layout.gu_item_grow_wrong_coach);

        registerMultiItem(GrownUpConstant.POST_TYPE_OUT_TICKET, R.layout.gu_item_grow_check_on_log);
        registerMultiItem(GrownUpConstant.POST_TYPE_CHECK_ON_LOG, R.layout.gu_item_grow_check_on_log);

    }

    @Override
    protected int getItemType(GrowRecordDTO item) {
        // Only reports are split: type 103 with reportType 3 yields 1105, and any other report
        // keeps 103. contentDTO must be set on report records.
        if (item.type == GrownUpConstant.POST_TYPE_REPORT
                && item.contentDTO.reportType == GrownUpConstant.REPORT_TYPE_MONTHLY) {
            return MONTH_TYPE;
        }
        return item.type;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        try {
            // An inflation failure is swallowed and replaced by a blank view so the list still
            // renders.
            return super.getItemView(layoutResId, parent);
        } catch (Exception e) {
            return new EmptyView(mContext);
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, GrowRecordDTO item) {
        //有可能crash,数据有问题,不管.
        if (holder.itemView instanceof EmptyView) {
            // A blank fallback view has no BaseView to bind.
            return;
        }
        int pos = holder.getAdapterPosition();

        //是否和上一条同一天?
        item.isShowDate = pos == 0 || DateTimeUtil.daysDiff(item.createTime, getItem(pos - 1).createTime) != 0;

        // Relies on each registered layout's root being a BaseView; the EmptyView case has already
        // returned.
        BaseView itemView = (BaseView) holder.itemView;
        // Review and informal feedback cards get the screen width minus 96 dp, set before
        // bindData; for example, 1080 px at density 3 leaves 1080 - 288 = 792 px.
        if (getItemType(item) == GrownUpConstant.POST_TYPE_WORK_REVIEW
                || getItemType(item) == GrownUpConstant.POST_TYPE_INFORMAL_FEEDBACK) {
            ((EducationBehaviorPushFeedback) itemView).setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(96));
        }
        itemView.bindData(item);
    }

    public void empty() {
        final GrowRecordDTO record = new GrowRecordDTO();
        record.createTime = System.currentTimeMillis();
        record.type = GrownUpConstant.POST_TYPE_EMPTY;
        GrownContentDTO dataContentDTO = new GrownContentDTO();
        dataContentDTO.content = "开始记录孩子的成长吧!";
        record.contentDTO = dataContentDTO;
        // Clearing first leaves the placeholder as the only item; it binds at position 0, so it
        // shows its date.
        clear();
        add(record);
        notifyDataSetChanged();
    }
}

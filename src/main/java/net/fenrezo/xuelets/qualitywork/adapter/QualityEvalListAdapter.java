/*
 * Binds each quality-evaluation entry to a list row, filling in its name, type label, time range
 * and coloured state. The adapter receives one type at construction, and that type labels every
 * row the same way. For each item, convert sets the texts and then resolves the state colour
 * through the adapter's context.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.support.v4.content.ContextCompat;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

/**
 * The quality evaluations of the list page: name, period and state.
 */
public class QualityEvalListAdapter extends XLBaseAdapter<RE_GetQualityEvalListInfos.WrapperDTO, XLBaseViewHolder> {
    /**
     * 2 self evaluation, otherwise peer evaluation
     */
    private final int mType;

    /**
     * The layout id goes to the base adapter, and the type is fixed for the adapter's whole life.
     */
    public QualityEvalListAdapter(int type) {
        super(R.layout.hw_item_quality_evalue_list);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetQualityEvalListInfos.WrapperDTO item) {
        helper.setText(R.id.tv_qualityEvalList_name, item.getEvaName());
        // Only type 2 gets the self-evaluation label, and any other value, 0 included, shows the
        // peer label.
        helper.setText(R.id.tv_qualityEvalList_type, mType == 2 ? "自评" : "互评");
        // The range is shown only when startTime is above 0. With startTime 0 the row is blank,
        // and endTime is not checked separately.
        helper.setText(R.id.tv_qualityEvalList_time, item.startTime > 0
                ? DateTimeUtil.toYYYYMMddHHmm(item.startTime) + " - " + DateTimeUtil.toYYYYMMddHHmm(item.endTime) : "");
        String state;
        int color;
        // Only STATE_PRE and STATE_ING have their own branches. Any other value, including an
        // unknown one, falls to the ended label and colour.
        switch (item.getState()) {
            case QualityWorkUtils.STATE_PRE:
                state = "未开始";
                color = R.color.hw_quality_state_pre;
                break;
            case QualityWorkUtils.STATE_ING:
                state = "进行中";
                color = R.color.hw_quality_state_ing;
                break;
            default:
                state = "已结束";
                color = R.color.hw_quality_state_fin;
                break;
        }
        helper.setText(R.id.tv_qualityEvalList_state, state);
        // ContextCompat.getColor turns the colour resource id into a colour value, because
        // setTextColor takes a colour and not a resource id.
        helper.setTextColor(R.id.tv_qualityEvalList_state, ContextCompat.getColor(mContext, color));
    }
}

/*
 * Binds each reward claim to a row with three text fields: the claimer's name, the reward's name
 * and the claim time. The time is passed through DateTimeUtil.friendlyTime2.
 */
package net.fenrezo.app.learnrecord.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReceiveRecordDTO;

/**
 * Rows of a class's reward claims in the score-boost contest: who claimed which reward, and when.
 */
public class ReceiveRecordAdapter extends XLBaseAdapter<ReceiveRecordDTO, XLBaseViewHolder> {

    public ReceiveRecordAdapter() {
        super(R.layout.lr_item_receive_record);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReceiveRecordDTO item) {
        // Each setter returns the helper, so the three bindings chain onto one row.
        helper.setText(R.id.tv_receive_record_name, item.userName)
                .setText(R.id.tv_receive_record_award, item.awardName)
                .setText(R.id.tv_receive_record_time, DateTimeUtil.friendlyTime2(item.receiveTime));
    }
}

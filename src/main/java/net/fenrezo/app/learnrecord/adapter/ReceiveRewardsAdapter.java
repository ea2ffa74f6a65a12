/*
 * Binds each won reward to a row with a name, a description and one button. isReceive decides the
 * button's label, background and text colour together, and the button is registered for clicks
 * whatever its state.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReceiveRewardsDTO;

/**
 * The contest rewards the child has won, each with a button that claims it or shows it claimed.
 */
public class ReceiveRewardsAdapter extends XLBaseAdapter<ReceiveRewardsDTO, XLBaseViewHolder> {

    /**
     * Kept only to look up the colour resources in convert.
     */
    private final Context mContext;

    public ReceiveRewardsAdapter(Context context) {
        super(R.layout.lr_item_receive_rewards);
        mContext = context;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReceiveRewardsDTO item) {
        helper.setText(R.id.tv_rewards_name, item.awardName)
                .setText(R.id.tv_rewards_desc, item.description)
                .setText(R.id.tv_rewards_receive, item.isReceive ? "已领取" : "领取")
                .setBackgroundRes(R.id.tv_rewards_receive, item.isReceive ? R.drawable.lr_bg_rewards_received : R.drawable.lr_bg_rewards_receive)
                .setTextColor(R.id.tv_rewards_receive, mContext.getResources().getColor(item.isReceive ? R.color.lr_rewards_received_text : R.color.lr_rewards_receive_text))
                .addOnClickListener(R.id.tv_rewards_receive);
    }
}

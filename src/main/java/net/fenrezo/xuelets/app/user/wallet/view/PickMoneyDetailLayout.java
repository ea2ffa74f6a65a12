/*
 * Shows one withdrawal record. Construction inflates a fixed layout, sets a vertical orientation
 * and caches five DoubleSideTextView rows plus a status icon, a state label and a hint label.
 * bindData writes the name, the account and three amounts into the rows' right sides, then chooses
 * the icon, state and hint from the deal status. The same view can be bound again, and each call
 * overwrites the rows and, for known statuses, the status block.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;

public class PickMoneyDetailLayout extends LinearLayout {

    /**
     * These private codes are matched by exact string equality in bindData's switch.
     */
    private static final String PICKMONEEY_PENNDING = "1";
    private static final String PICKMONEEY_SUCCESS = "4";
    private static final String PICKMONEEY_FAIL = "5";

    private DoubleSideTextView mtextView_name;
    private DoubleSideTextView mtextView_account;
    private DoubleSideTextView mtextView_allmoney;
    private DoubleSideTextView mtextView_paymoney;
    private DoubleSideTextView mtextView_realmoney;
    private ImageView mimageView_state;
    private TextView mtextView_hint;
    private TextView mtextView_state;

    public PickMoneyDetailLayout(Context context) {
        this(context, null);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, itemView is this layout, so the lookups below find the children
        // just attached to it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pick_money_detail_layout, this, true);
        setOrientation(VERTICAL);

        mtextView_name = (DoubleSideTextView) itemView.findViewById(R.id.ll_pickmoney_name);
        mtextView_account = (DoubleSideTextView) itemView.findViewById(R.id.ll_pickmoney_account);
        mtextView_allmoney = (DoubleSideTextView) itemView.findViewById(R.id.ll_pickmoney_allmoney);
        mtextView_paymoney = (DoubleSideTextView) itemView.findViewById(R.id.ll_pickmoney_paymoney);
        mtextView_realmoney = (DoubleSideTextView) itemView.findViewById(R.id.ll_pickmoney_realmoney);
        mimageView_state = (ImageView) itemView.findViewById(R.id.iv_pickmoney_state);
        mtextView_hint = (TextView) itemView.findViewById(R.id.tv_pickmoney_hint);
        mtextView_state = (TextView) itemView.findViewById(R.id.tv_pickmoney_state);
    }

    /**
     * getDealStatus must not return null, because a switch on a null String throws
     * NullPointerException. An unknown code leaves icon, state and hint unchanged. Amounts are
     * shown exactly as given with a ¥ prefix and nothing is computed here, so an amount of "100"
     * and a fee of "2" render as "¥100" and "¥2".
     */
    public void bindData(RE_DrawMoneyDetail drawMoneyDetail) {
        String status = drawMoneyDetail.getDealStatus();
        setRightText(mtextView_name, drawMoneyDetail.getAccountName());
        setRightText(mtextView_account, drawMoneyDetail.getAccount());
        setRightText(mtextView_allmoney, String.format("¥%s", drawMoneyDetail.getAmount()));
        setRightText(mtextView_paymoney, String.format("¥%s", drawMoneyDetail.getFee()));
        setRightText(mtextView_realmoney, String.format("¥%s", drawMoneyDetail.getRealAmount()));

        switch (status) {
            case PICKMONEEY_PENNDING:
                mtextView_hint.setText("预计1-3个工作日到账");
                mtextView_state.setText("提现申请已提交");
                mimageView_state.setImageResource(R.mipmap.circle_blue_clock);
                break;
            case PICKMONEEY_SUCCESS:
                // The hint is emptied for finished states so that a view earlier bound to a
                // pending record does not keep the pending hint.
                mtextView_hint.setText("");
                mtextView_state.setText("提现成功");
                mimageView_state.setImageResource(R.mipmap.circle_green_hook_big);
                break;
            case PICKMONEEY_FAIL:
                mtextView_hint.setText("");
                mtextView_state.setText("提现失败");
                mimageView_state.setImageResource(R.mipmap.circle_red_ejaculatory);
                break;
        }
    }

    /**
     * Delegates to the row's own setRightText, so any DoubleSideTextView can be passed, not only
     * this layout's rows.
     */
    public void setRightText(DoubleSideTextView doubleSideTextView, String rightText) {
        doubleSideTextView.setRightText(rightText);
    }


}

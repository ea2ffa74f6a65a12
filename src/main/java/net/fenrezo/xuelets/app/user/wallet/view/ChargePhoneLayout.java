/*
 * Shows one phone top-up record. The constructors inflate a fixed layout into this vertical
 * LinearLayout and cache its status icon, its status label and two DoubleSideTextView rows.
 * bindData then fills the rows from an RE_MobileCharge and picks the icon and label from its
 * status code.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;

public class ChargePhoneLayout extends LinearLayout {

    /**
     * These three codes are the only statuses bindData reacts to, matched by exact string equality
     * in its switch.
     */
    public static final String MOBILECHARGE_PENDDING = "1";
    public static final String MOBILECHARGE_SUCCESS = "4";
    public static final String MOBILECHARGE_FAIL = "5";

    private ImageView mimageView;
    private TextView mtextView;
    private DoubleSideTextView mdoubleSideTextView_phone, mdoubleSideTextView_money;

    public ChargePhoneLayout(Context context) {
        this(context, null);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once however the view is created,
     * from code or from xml.
     */
    public ChargePhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {


        setOrientation(VERTICAL);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the children just attached to it.
        View view = LayoutInflater.from(context).inflate(R.layout.charge_phone_layout, this, true);

        mimageView = (ImageView) view.findViewById(R.id.iv_chargemoney_state);
        mtextView = (TextView) view.findViewById(R.id.tv_chargemoney_state);
        mdoubleSideTextView_phone = (DoubleSideTextView) view.findViewById(R.id.ll_chargephone_phone);
        mdoubleSideTextView_money = (DoubleSideTextView) view.findViewById(R.id.ll_chargemoney_money);

    }

    /**
     * Delegates to the given row, so any DoubleSideTextView can be passed, not only this layout's
     * own rows.
     */
    public void setRightText(DoubleSideTextView doubleSideTextView, String rightText) {
        doubleSideTextView.setRightText(rightText);
    }

    /**
     * The status must not be null, because a switch on a null String throws NullPointerException.
     * Any code other than the three constants leaves the icon and label as an earlier call set
     * them. For example, an amount of "30" renders as "¥30" in the money row.
     */
    public void bindData(RE_MobileCharge charge) {
        String status = charge.getStatus();
        setRightText(mdoubleSideTextView_phone, String.format("%s", charge.getMobile()));
        setRightText(mdoubleSideTextView_money, String.format("¥%s", charge.getAmount()));

        switch (status) {
            case MOBILECHARGE_PENDDING:
                mimageView.setImageResource(R.mipmap.circle_blue_clock);
                mtextView.setText("话费充值处理中");
                break;
            case MOBILECHARGE_SUCCESS:
                mimageView.setImageResource(R.mipmap.circle_green_hook_big);
                mtextView.setText("充值成功");
                break;
            case MOBILECHARGE_FAIL:
                mimageView.setImageResource(R.mipmap.circle_red_ejaculatory);
                mtextView.setText("充值失败");
                break;
        }
    }
}

/*
 * A FrameLayout showing one order item: a recommend icon, the product name, a price and a
 * struck-through original price. bindData chooses one of three layouts depending on which prices
 * are present. When both prices are absent, it also enables or disables the view and sets the
 * buy-VIP frame's background from the free-time count.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;

public class MagicBuyOrderItemInfoLayout extends FrameLayout {
    private ImageView mIvRecommend;
    private TextView mTvProductName;
    private TextView mTvPrice;
    private TextView mTvSourcePrice;

    public MagicBuyOrderItemInfoLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MagicBuyOrderItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MagicBuyOrderItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.magic_buy_order_item, this, true);
        mIvRecommend = (ImageView) view.findViewById(R.id.iv_magicOrder_recommend);
        mTvProductName = (TextView) view.findViewById(R.id.tv_magicOrder_productName);
        mTvPrice = (TextView) view.findViewById(R.id.tv_magicOrder_productPrice);
        mTvSourcePrice = (TextView) view.findViewById(R.id.tv_magicOrder_productSourcePrice);
        // The original price is drawn with strike-through, so it reads as the pre-discount price
        // next to the active one.
        mTvSourcePrice.setPaintFlags(mTvSourcePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bindData(RE_MagicOrderInfo.MagicOrderItem item) {
        // Resets enabled first, so a view disabled by an earlier bind becomes usable again; only
        // the no-price branch can disable it.
        setEnabled(true);
        mIvRecommend.setVisibility(item.isBuyTypeVip() ? VISIBLE : GONE);
        mTvProductName.setText(item.productionName);
        // With no price at all, the name is centred with no left margin and both price views are
        // hidden.
        if (TextUtils.isEmpty(item.activePrice) && TextUtils.isEmpty(item.sourcePrice)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvProductName.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = 0;
            mTvSourcePrice.setVisibility(GONE);
            mTvPrice.setVisibility(GONE);

            View view = findViewById(R.id.fl_magicOrder_buyVip);
            // freeTime is parsed as an int: "3" enables the item with the first background, while
            // "0" or any value not above 0 disables it with the other background.
            if (ConvertUtil.toInt(item.freeTime) > 0) {
                setEnabled(true);
                view.setBackgroundResource(R.drawable.round_rect_3_fc532d);
            } else {
                setEnabled(false);
                view.setBackgroundResource(R.drawable.round_rect_3_cccccc);
            }
        } else if (TextUtils.isEmpty(item.activePrice)) {
            mTvPrice.setText(FormatUtils.formatWithMoney(item.sourcePrice, 0));
            mTvSourcePrice.setVisibility(GONE);
        } else {
            mTvPrice.setText(FormatUtils.formatWithMoney(item.activePrice, 0));
            mTvSourcePrice.setVisibility(VISIBLE);
            mTvSourcePrice.setText(FormatUtils.formatWithMoney(item.sourcePrice, 0));
        }
    }
}

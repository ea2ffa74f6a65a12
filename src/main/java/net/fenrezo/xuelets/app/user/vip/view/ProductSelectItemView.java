/*
 * A horizontal row showing a product name and a formatted price. It inflates its item layout into
 * itself on each bindData call. When an activity price is given, that price is shown and the
 * original price appears beside it, struck through. Otherwise only the original price is shown.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.app.user.R;

public class ProductSelectItemView extends LinearLayout {

    Context mContext;


    public ProductSelectItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ProductSelectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSelectItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void bindData(String name, String activityPrice, String originalPrice) {
        // Passing this as the root attaches the inflated layout as children of this view, and the
        // returned view is this view itself.
        View view = View.inflate(mContext, R.layout.vip_product_select_item_view, this);

        TextView tvName = (TextView) view.findViewById(R.id.tv_productItem_name);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_productItem_price);

        tvName.setText(name);
        // A null or empty activity price shows the original price and returns early, so the
        // source-price view keeps whatever visibility the layout gives it.
        if (TextUtils.isEmpty(activityPrice)) {
            tvPrice.setText(FormatUtils.formatWithMoney(originalPrice));
            return;
        }
        tvPrice.setText(FormatUtils.formatWithMoney(activityPrice));

        TextView tvSourcePrice = (TextView) view.findViewById(R.id.tv_productItem_sourcePrice);
        tvSourcePrice.setVisibility(VISIBLE);
        tvSourcePrice.setText(FormatUtils.formatWithMoney(originalPrice));
        // The OR keeps the existing paint flags and adds strike-through on top of them.
        tvSourcePrice.setPaintFlags(tvSourcePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

}

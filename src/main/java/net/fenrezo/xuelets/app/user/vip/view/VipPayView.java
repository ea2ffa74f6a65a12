/*
 * A row view that inflates its own layout into itself, holds the icon and name views it finds
 * there, and fills them through bindData.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

/**
 * One way to pay (Alipay, WeChat): its icon and name in a tappable row.
 */
public class VipPayView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName;

    public VipPayView(Context context) {
        this(context, null);
    }

    public VipPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's views as children. That is why the
        // findViewById lookups below must come after it.
        View.inflate(context, R.layout.us_view_vip_pay, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_vipPay_icon);
        mTvName = (TextView) findViewById(R.id.tv_vipPay_name);
    }

    /**
     * Takes a drawable resource id, not an image URL. The views it sets are looked up only in the
     * two-argument constructor.
     */
    public void bindData(@DrawableRes int icon, String name) {
        mIvIcon.setImageResource(icon);
        mTvName.setText(name);
    }
}

/*
 * One grid cell: an icon that can show a red-point badge, above a caption. It is inflated from
 * item_my_info into this vertical, centred layout on a white background. bindData fills the
 * caption and icon.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class MyInfoView extends LinearLayout {

    private RedPointImageView ivMyInfo;
    private TextView tvMyInfo;

    public MyInfoView(Context context) {
        this(context, null);
    }

    public MyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the child views are found before bindData can use
        // them.
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.item_my_info, this);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.white);
        UIUtils.trySetRippleBg(this, R.drawable.circle_transparent_white);

        ivMyInfo = (RedPointImageView) findViewById(R.id.iv_my_info);
        tvMyInfo = (TextView) findViewById(R.id.tv_my_info);
        // For parent accounts the icon gets 4dp of padding on left, top and right, and the badge
        // is offset by the same amount.
        if (LoginManager.getInstance().isParent()) {
            int padding = DisplayUtil.dip2px(4);
            ivMyInfo.setPadding(padding, padding, padding, 0);
            ivMyInfo.setPointPadding(padding, -padding);
        }
    }

    public void bindData(String name, int iconRes, String iconUrl) {
        tvMyInfo.setText(name);
        // The resource is always applied first; a non-null URL is then handed to the image view's
        // bind.
        ivMyInfo.setImageResource(iconRes);
        if (iconUrl != null) {
            ivMyInfo.bind(iconUrl);
        }
    }
}

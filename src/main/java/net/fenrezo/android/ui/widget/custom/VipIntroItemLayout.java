/*
 * One row in a list of membership features: a horizontal card showing an icon, a feature name and
 * a check or cross mark, filled from a VipFunctionDTO. bindData stores the item and updates the
 * three child views. A tap on the card hands the stored item to the registered callback. The card
 * sets its own background, full width and margins when it is constructed.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;

public class VipIntroItemLayout extends LinearLayout implements View.OnClickListener {
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private ImageView mIvNormalUser;

    /**
     * Set by bindData; while it is null, taps are ignored.
     */
    private ServiceDetailListDTO.VipFunctionDTO mVipItem;
    private IVipIntroItemCallback mIntroItemCallback;

    public VipIntroItemLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public VipIntroItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipIntroItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.vip_intro_item_layout, this, true);
        mIvIcon = rootView.findViewById(R.id.iv_vipIntro_serviceIcon);
        mTvTitle = rootView.findViewById(R.id.tv_vipIntro_serviceName);
        mIvNormalUser = rootView.findViewById(R.id.iv_vipIntro_normalUser);

        setOnClickListener(this);

        //设置默认Layout参数，padding & margin
        setBackgroundResource(R.drawable.bg_white_card_shadow);
        int bottomMargin = DisplayUtil.dip2px(10);
        int sideMargin = DisplayUtil.dip2px(12);
        // Full width, content height, 12dp on both sides and 10dp below, so stacked items are
        // spaced apart. These hold only while the item is added without its own LayoutParams,
        // since addView with explicit params replaces them.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin);
        setLayoutParams(layoutParams);
    }

    public void setIntroItemCallback(IVipIntroItemCallback introItemCallback) {
        mIntroItemCallback = introItemCallback;
    }

    /**
     * functionDTO must be non-null, because its fields are read directly. Calling this again
     * rebinds the same view to another item.
     */
    public void bindData(ServiceDetailListDTO.VipFunctionDTO functionDTO) {
        mVipItem = functionDTO;
        ImageManager.bindImage(mIvIcon, functionDTO.picIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvTitle.setText(functionDTO.topContent);
        // Green hook when CommonUtil.isOne returns true for choice, red cross otherwise.
        mIvNormalUser.setImageResource(CommonUtil.isOne(functionDTO.choice)
                ? R.mipmap.hook_green : R.mipmap.x_red);
    }

    @Override
    public void onClick(View v) {
        // Covers a tap that arrives before bindData or before a callback is set.
        if (mIntroItemCallback == null || mVipItem == null) {
            return;
        }
        mIntroItemCallback.onVipItemClick(mVipItem);
    }

    /**
     * Receives the same DTO object last passed to bindData.
     */
    public interface IVipIntroItemCallback {
        void onVipItemClick(ServiceDetailListDTO.VipFunctionDTO vipItem);
    }
}

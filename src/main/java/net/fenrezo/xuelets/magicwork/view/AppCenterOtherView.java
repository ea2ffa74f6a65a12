package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_AppCenterInformation;

/**
 * Card row for one app-center app: shows its name, intro and icon, and grays the card out with a
 * desktop-only message when the app's supportType is 2.
 */
public class AppCenterOtherView extends LinearLayout {

    /**
     * Also read by SubAppCenterFragment to ignore taps on these apps; bindData compares against
     * the same value as a literal.
     */
    public static final int APP_NOT_SUPPORT = 2;
    private ImageView mIvIcon;
    private LinearLayout mLlContainer;
    private FrameLayout mFrIconContainer;


    private TextView mTvName;
    private TextView mTvInfo;

    public AppCenterOtherView(Context context) {
        this(context, null);
    }

    public AppCenterOtherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs whether the view is built in code or
     * inflated from XML.
     */
    public AppCenterOtherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated into this view, so the findViewById calls below find its children;
     * this must run before bindData uses the fields.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_cardview);
        View.inflate(getContext(), R.layout.view_app_center_other, this);
        mIvIcon = findViewById(R.id.iv_appCenter_other);
        mTvName = findViewById(R.id.tv_other_name);
        mTvInfo = findViewById(R.id.tv_other_intro);
        mLlContainer = findViewById(R.id.ll_appCenter_other);
        mFrIconContainer = findViewById(R.id.fr_icon_container);
    }

    public void bindData(Re_AppCenterInformation.AcAppDTOsBean bean) {
        Re_AppCenterInformation.AcAppDTOsBean.AppDtoInfoBean appDtoInfo = bean.appDtoInfo;

        mTvName.setText(appDtoInfo.appName);
        mTvInfo.setText(appDtoInfo.appIntro);

        // This replaces the intro text set just above with the desktop-only message.
        if (2 == appDtoInfo.supportType) {
            //不支持手机
            mLlContainer.setBackgroundColor(getContext().getResources().getColor(R.color.colore0e0e0));
            mFrIconContainer.setBackgroundColor(getContext().getResources().getColor(R.color.colorCCCCCC));
            mTvInfo.setText("请在电脑打开，暂不支持手机");
        } else {
            mLlContainer.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            mFrIconContainer.setBackgroundColor(getContext().getResources().getColor(R.color.color5793f3));
        }

        // Apps without an icon URL get the bundled default icon instead of keeping a previously
        // bound image.
        if (!TextUtils.isEmpty(appDtoInfo.appIcon)){
            ImageManager.bindImage(mIvIcon, appDtoInfo.appIcon);
        }else{
            mIvIcon.setImageResource(R.mipmap.ic_app_center_speak);
        }

    }
}

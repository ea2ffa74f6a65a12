/*
 * Draws the cover of one's own space: a banner, a round avatar, a certification mark, a graduate
 * mark and a tab bar, all found in the inflated layout. bindData fills every part from a
 * WrapperBean, while refreshBanner reloads only the banner. The avatar and the tab bar are exposed
 * so that the holder can attach a click handler and callers can reach the tabs.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;

public class MySpaceCoverView extends RelativeLayout {

    //region 声明子组件
    private TranslationRefreshHeader mIvCover;
    private ImageView mIvSpaceHeader;
    private ImageView mIvMark;
    private ImageView mIvMarkGraduate;
    private XLTabLayout mXLTabLayout;


    public MySpaceCoverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_view_my_space_cover, this);
        mIvCover = (TranslationRefreshHeader) findViewById(R.id.iv_cover);
        mIvSpaceHeader = (ImageView) findViewById(R.id.iv_space_head);
        mIvMark = (ImageView) findViewById(R.id.iv_mark);
        mXLTabLayout = (XLTabLayout) findViewById(R.id.id_space_cover_indicator);
        mIvMarkGraduate = (ImageView) findViewById(R.id.libui_id_mark_graduate);
    }


    public ImageView getIvSpaceHeader() {
        return mIvSpaceHeader;
    }

    public XLTabLayout getXLTabLayout() {
        return mXLTabLayout;
    }

    /**
     * Uses the same banner path as bindData but leaves the avatar and the marks as they are.
     */
    public void refreshBanner(Re_Space.WrapperBean wrapperBean) {
        setBannerImage(wrapperBean.getBanner1());
    }

    public void bindData(@NonNull Re_Space.WrapperBean spaceBean) {
        setBannerImage(spaceBean.getBanner1());
        ImageManager.bindImage(getContext(), mIvSpaceHeader,
                spaceBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption()
        );
        // The first argument is true only when a small-icon URL is present.
        CircleUtils.bindCert(!TextUtils.isEmpty(spaceBean.getSmallIcon()), spaceBean.getSmallIcon(), mIvMark);
        CircleUtils.bindGraduateMark(spaceBean.getIsGraduate(), spaceBean.getGraduateIcon(), mIvMarkGraduate);
    }

    private void setBannerImage(String bannerUrl) {
        // An empty or null URL starts no load, so the banner keeps whatever image it already
        // shows.
        if (TextUtils.isEmpty(bannerUrl)) {
            return;
        }
        ImageManager.loadDrawable(getContext(), bannerUrl,
                new ILoadingCallback() {

                    @Override
                    public void onSuccess(Drawable resource, Bitmap bitmap) {

                        // A bitmap with zero height falls back to the same default background as a
                        // failed load.
                        if (bitmap.getHeight() == 0) {
                            mIvCover.setImageResource(R.mipmap.bg_main_new);
                        } else {
                            mIvCover.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                        mIvCover.setImageResource(R.mipmap.bg_main_new);
                    }
                }
        );
    }

    public int getLoadMoreImageViewId() {
        return R.id.iv_cover;
    }
}

/*
 * Renders the header of a space page: a cover image, a round avatar, a small mark icon and a
 * recommend badge, all inflated from one layout. bindData reads them from the Re_Space wrapper and
 * loads the cover and mark asynchronously through ImageManager callbacks. When the cover loads,
 * its height is fixed so the new bitmap does not resize the header, and getMeasureBgHeight reports
 * that height. Clicks on the cover or avatar go to the registered SpaceBackgroundListener.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;

public class SpaceBackgroundView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private ImageView mImageViewHead;                      // 主页信息
    private ImageView mImageViewBg;
    private ImageView mImageViewMark;
    private ImageView mIvRecommend;
    private int mMeasureHeight;                                 // 控件的高度
    private SpaceBackgroundListener mSpaceBackgroundListener;

    public SpaceBackgroundView(Context context) {
        this(context, null);
    }

    public SpaceBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_space_background, this);
        mImageViewHead = (ImageView) findViewById(R.id.iv_space_head);
        mImageViewMark = (ImageView) findViewById(R.id.iv_mark);
        mImageViewBg = (ImageView) findViewById(R.id.iv_cover);
        mIvRecommend = (ImageView) findViewById(R.id.iv_recommend);

        // Only the cover and avatar get this click listener, so these two views are the only
        // sources of onClick calls.
        mImageViewBg.setOnClickListener(this);
        mImageViewHead.setOnClickListener(this);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setBackgroundListener(SpaceBackgroundListener spaceBackgroundListener) {
        mSpaceBackgroundListener = spaceBackgroundListener;
    }

    public void bindData(Re_Space bean) {
        // An empty banner URL skips loading entirely, so the cover keeps whatever image it already
        // shows instead of switching to the fallback.
        if (!TextUtils.isEmpty(bean.getWrapper().getBanner1())) {
            ImageManager.loadDrawable(getContext(), bean.getWrapper().getBanner1(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // A bitmap with zero height counts as unusable and gets the same bundled
                    // fallback as a failed load. The stored height is left unchanged in that case.
                    if (bitmap.getHeight() == 0) {
                        mImageViewBg.setImageResource(R.mipmap.bg_main_new);
                    } else {
                        mImageViewBg.setImageBitmap(bitmap);
                        // Pins the cover to the height it had when the bitmap arrived, if it has
                        // been laid out, so the new bitmap does not resize it. getMeasureBgHeight
                        // stays 0 until a banner loads with a non-zero height.
                        mMeasureHeight = mImageViewBg.getHeight();
                        if (mMeasureHeight > 0) {
                            LayoutParams layoutParams = (LayoutParams) mImageViewBg.getLayoutParams();
                            layoutParams.height = mMeasureHeight;
                            mImageViewBg.setLayoutParams(layoutParams);
                        }
                    }
                }

                @Override
                public void onFail() {
                    mImageViewBg.setImageResource(R.mipmap.bg_main_new);
                }
            });
        }
        ImageManager.bindImage(getContext(), mImageViewHead, bean.getWrapper().getIcon()
                , new ImageOptionProvider().getCircleAvatarOption());

        // The mark is made visible before its image loads and is hidden again if the load fails.
        // With an empty URL it stays hidden and no load starts.
        if (TextUtils.isEmpty(bean.getWrapper().getSmallIcon())) {
            mImageViewMark.setVisibility(View.GONE);
        } else {
            mImageViewMark.setVisibility(View.VISIBLE);
            ImageManager.loadDrawable(getContext(), bean.getWrapper().getSmallIcon(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    mImageViewMark.setVisibility(View.VISIBLE);
                    mImageViewMark.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {
                    mImageViewMark.setVisibility(GONE);
                }
            });
        }
        // The badge is shown for any recommend type that CommonUtil.isZero does not treat as zero.
        mIvRecommend.setVisibility(CommonUtil.isZero(bean.getWrapper().getRecommendType()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored. Whichever branch matches, the same headOnclick
        // method is called.
        if (mSpaceBackgroundListener != null) {
            if (v.getId() == R.id.tv_update_cover) {
                mSpaceBackgroundListener.headOnclick();
            } else if (v.getId() == R.id.iv_space_head || v.getId() == R.id.iv_cover) {
                mSpaceBackgroundListener.headOnclick();
            }
        }
    }

    public interface SpaceBackgroundListener {
        void headOnclick();
    }

    public ImageView getImageViewBg() {
        return mImageViewBg;
    }

    /**
     * Holds the cover height recorded in the last successful banner load. It is 0 before any load
     * and also 0 if the cover had not yet been laid out at that moment.
     */
    public int getMeasureBgHeight() {
        return mMeasureHeight;
    }
}

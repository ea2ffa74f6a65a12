/*
 * Shows a rotating image banner with a close button, built from an inflated layout that holds an
 * InfiniteIndicator. bindData hands the image list to the indicator, and start and stop drive its
 * rotation. changeRender is the single switch for showing and hiding: it sets this view's
 * visibility, reports the change to the callback, then starts or stops the rotation to match. The
 * close button calls changeRender(false).
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.app.space.R;

public class AdImageSwitchBarView extends RelativeLayout {

    /**
     * Starts false, so changeRender(false) does nothing until changeRender(true) has run once: no
     * callback fires and stop is not called.
     */
    private boolean mIsShow = false;
    private InfiniteIndicator mInfiniteIndicator;
    private View mCloseBtn;

    private List<M_LinkImage> mDataList;
    private IAdBannerCallback mIAdBannerCallback;

    public AdImageSwitchBarView(Context context) {
        this(context, null);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    void initContext(final Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and the lookups below search within it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.ad_bar_image_slide_view, this, true);
        mInfiniteIndicator = (InfiniteIndicator) inflate.findViewById(R.id.ad_bar_image_slide);

        mCloseBtn = inflate.findViewById(R.id.ad_bar_close);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender(false);
            }
        });
    }

    public void setCloseBtnVisibility(boolean isShow) {
        mCloseBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Keeps the caller's list reference for getDataList and passes the same list to the indicator
     * through its builder, which applies it when go() is called.
     */
    public void bindData(List<M_LinkImage> dataList) {
        mDataList = dataList;
        mInfiniteIndicator.paramCreator()
                .hrefImage(mDataList)
                .go();
    }

    public List<M_LinkImage> getDataList() {
        return mDataList;
    }

    public void setIAdBannerCallback(IAdBannerCallback IAdBannerCallback) {
        this.mIAdBannerCallback = IAdBannerCallback;
    }

    public void start() {
        mInfiniteIndicator.start();
    }

    public void stop() {
        mInfiniteIndicator.stop();
    }

    public void changeRender(boolean isShow) {
        // Acts only on a real state change, so repeated calls with the same value fire no
        // duplicate callbacks and no extra start or stop calls.
        if (mIsShow != isShow) {
            mIsShow = isShow;
            setVisibility(mIsShow ? VISIBLE : GONE);
            if (mIAdBannerCallback != null) {
                mIAdBannerCallback.onVisibleChanged(isShow);
            }

            if (isShow) {
                start();
            } else {
                stop();
            }
        }
    }

    public interface IAdBannerCallback {

        void onVisibleChanged(boolean isShow);
    }
}

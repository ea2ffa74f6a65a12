/*
 * Shows one image at a time from a list of URLs, with an indicator for moving between them.
 * bindData hides the whole layout for an empty or null list. Otherwise it shows the indicator only
 * when there is more than one URL and loads the first image. Each indicator callback passes an
 * index, and updateUI loads the URL at that index into the zoomable image view.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.image.LiteZoomImageViewWrapper;
import net.fenrezo.xuelets.homework.R;

public class MultiImageViewerLayout extends LinearLayout
        implements XLHorizontalIndicatorLayout.IIndicatorCallBack {

    private LiteZoomImageViewWrapper mLiteZoomImageView;
    private XLHorizontalIndicatorLayout mIndicatorLayout;
    private List<String> mImageUrlList = new ArrayList<>();

    public MultiImageViewerLayout(Context context) {
        super(context);
        init(context);
    }

    public MultiImageViewerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiImageViewerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.multi_image_viewer_layout, this, true);

        mIndicatorLayout = (XLHorizontalIndicatorLayout) findViewById(R.id.ll_multiImageView_indicator);
        mLiteZoomImageView = (LiteZoomImageViewWrapper) findViewById(R.id.fl_multiImageView_content);

        // The indicator reports page changes back through onClickPrevious and onClickNext.
        mIndicatorLayout.setIndicatorCallBack(this);

    }

    public void bindData(List<String> urls) {
        if (CommonUtil.isEmpty(urls)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The caller's list is kept by reference, not copied, so later changes to it affect which
        // URL an index loads.
        mImageUrlList = urls;
        final int size = mImageUrlList.size();
        // The indicator is sized to the list, so the indexes it reports stay within 0..size-1 for
        // updateUI.
        mIndicatorLayout.bindData(size);
        // With a single image there is nothing to page through, so the indicator is removed from
        // the layout.
        mIndicatorLayout.setVisibility(size > 1 ? VISIBLE : GONE);
        updateUI(0);
    }

    private void updateUI(int index) {
        // The index must be in range; it comes from bindData (0) or from the indicator bound to
        // the same size.
        String url = mImageUrlList.get(index);
        mLiteZoomImageView.loadImage(getContext(), url);
    }

    @Override
    public boolean onClickPrevious(int index) {
        updateUI(index);
        return true;
    }

    @Override
    public boolean onClickNext(int index) {
        updateUI(index);
        return true;
    }

    @Override
    public void onTitleClick() {

    }
}

/*
 * Stacks a full-size ViewPager under a circle indicator pinned bottom-center and flips pages on a
 * main-looper Handler. ParamCreator (image urls) and SimpleViewBuilder (given views) both end in
 * go(), which installs the adapter, ties the indicator to the pager and jumps to the first page.
 * start and stop drive a Runnable that reposts itself while mRunning holds; the loop ends only
 * through stop or when it finds no adapter.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

/**
 * 轮播：一个 ViewPager 加底部圆点指示器，start 后每隔 interval 毫秒翻到下一页。
 * 页面来自图片地址（paramCreator）或调用方给的视图（viewBuilder）
 */
public class InfiniteIndicator extends RelativeLayout {
    private static final int DEFAULT_INTERVAL = 3000;

    public ViewPager mViewPager;
    public PageIndicator mIndicator;
    private int mInterval = DEFAULT_INTERVAL;
    private boolean mRunning;
    /**
     * Main looper, so the flips run on the UI thread whatever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, so a start before go() dies at the first
            // tick and must be repeated.
            if (!mRunning || mViewPager.getAdapter() == null) {
                return;
            }
            int count = mViewPager.getAdapter().getCount();
            if (count > 1) {
                // Wraps after the last item: with 5 pages, item 4 goes to (4+1)%5 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CircleIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = DisplayUtil.dip2px(8);
        // Added after the pager, so it draws above it.
        addView(mIndicator, params);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void start() {
        // Clearing any pending run first means two start calls never run two loops.
        stop();
        mRunning = true;
        // The first flip comes a full interval after start.
        mHandler.postDelayed(mNextPage, mInterval);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNextPage);
    }

    /**
     * 回到第一页（循环时为中间那一轮的第一页）
     */
    public void initFirstPage() {
        if (mViewPager.getAdapter() instanceof InfiniteIndicatorBaseAdapter) {
            InfiniteIndicatorBaseAdapter adapter = (InfiniteIndicatorBaseAdapter) mViewPager.getAdapter();
            int realCount = adapter.getRealCount();
            // A looping adapter starts in the middle round at a multiple of the real count, so
            // real page 0 shows: count 1000 with 3 real pages gives 500/3*3 = 498.
            mViewPager.setCurrentItem(adapter.isLoop() ? adapter.getCount() / 2 / realCount * realCount : 0, false);
        } else {
            mViewPager.setCurrentItem(0, false);
        }
        mIndicator.notifyDataSetChanged();
    }

    public void resetToFirstPage() {
        // Goes to raw item 0 without animation, even for a looping adapter, unlike initFirstPage.
        mViewPager.setCurrentItem(0, false);
    }

    public ParamCreator paramCreator() {
        // Each call gives a new, empty url list.
        return new ParamCreator();
    }

    public SimpleViewBuilder viewBuilder(Context context) {
        return new SimpleViewBuilder(context);
    }

    private void bindAdapter(InfiniteIndicatorBaseAdapter adapter) {
        // The adapter goes in first, so the indicator and initFirstPage both see it.
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        initFirstPage();
    }

    /**
     * 图片轮播的参数
     */
    public class ParamCreator {
        /**
         * Urls pile up across image and hrefImage calls in call order, with duplicates kept.
         */
        private final List<String> mImageUrls = new ArrayList<>();
        private ImageOption mOption;

        public ParamCreator image(List<String> urls) {
            if (urls != null) {
                mImageUrls.addAll(urls);
            }
            return this;
        }

        public ParamCreator hrefImage(List<M_LinkImage> images) {
            if (images != null) {
                for (M_LinkImage image : images) {
                    mImageUrls.add(image.getImgUrl());
                }
            }
            return this;
        }

        public ParamCreator bindView(ImageOption option) {
            // Optional; null makes ImageAdapter use the two-argument bindImage.
            mOption = option;
            return this;
        }

        public void go() {
            // The adapter keeps this same list object.
            bindAdapter(new ImageAdapter(getContext(), mImageUrls, mOption));
        }
    }

    /**
     * 视图轮播：一页一个视图，不循环
     */
    public class SimpleViewBuilder {
        /**
         * Views added before go() become pages in the order they were added.
         */
        private final SimpleViewIndicatorAdapter mAdapter;

        SimpleViewBuilder(Context context) {
            mAdapter = new SimpleViewIndicatorAdapter(context);
        }

        public SimpleViewBuilder addView(View view) {
            mAdapter.addView(view);
            return this;
        }

        public void go() {
            bindAdapter(mAdapter);
        }
    }

    private static class ImageAdapter extends InfiniteIndicatorBaseAdapter {
        private final List<String> mUrls;
        private final ImageOption mOption;

        ImageAdapter(Context context, List<String> urls, ImageOption option) {
            super(context);
            mUrls = urls;
            mOption = option;
        }

        @Override
        public int getRealCount() {
            return mUrls.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The pager position passes through getPosition before it indexes the url list.
            String url = mUrls.get(getPosition(position));
            if (mOption == null) {
                ImageManager.bindImage(imageView, url);
            } else {
                ImageManager.bindImage(imageView, url, mOption);
            }
            return imageView;
        }
    }
}

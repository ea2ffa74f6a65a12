/*
 * Shows the books of one subject as horizontally swiped pages and opens the lesson screen for
 * whichever page is current when a page asks to change book. The launch extras supply the type,
 * subject and app name, and bindDatas uses them, with the signed-in child's student id, to request
 * the product list. A non-empty result is sorted by grade and turned into one ChangeBookView per
 * product. The sorted list, the page views, the anchor strip and the pager positions then share
 * the same index, and changeBook relies on that to map the current page back to its product. The
 * loading indicator shows the loading, empty, error or success state around this request.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ChangeBookView;
import net.fenrezo.xuelets.magicwork.view.anchor.AnchorViewContainer;

public class ChangeBookActivity extends XLBaseSwipeBackActivity implements ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener, ChangeBookView.ILChangeBook {

    /**
     * Fixed page width: screen width minus twice what DisplayUtil.dip2px returns for 36, computed
     * once when the class loads; e.g. a 1080 px wide screen where that call returns 108 gives 1080
     * - 216 = 864.
     */
    public static final int WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(36f) * 2;

    public static final String PARAM_TYPE = "PARAM_TYPE";
    private String mType;
    private ViewPager mVpBook;
    private LoadingIndicatorView mLoadingIndicatorView;
    private RelativeLayout mRlVpContainer;
    private AnchorViewContainer mAnchorViewContainer;

    private List<View> mViewList;
    private List<RE_ProductList.ProductListBean> mProductListBeen;
    private String mSubjectId;
    private String mSubjectName;
    private String mAppName;

    /**
     * Starts the screen for a result with request code 10002; the extra keys written here must
     * match the ones initParams reads back.
     */
    public static void show(Activity activity, String type, String subjectId, String subjectName, String appName) {
        Intent intent = new Intent(activity, ChangeBookActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra("PARAM_SUBJECT_ID", subjectId);
        intent.putExtra("PARAM_SUBJECT_NAME", subjectName);
        intent.putExtra("PARAM_APP_NAME", appName);
        activity.startActivityForResult(intent, 10002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_book);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra(PARAM_TYPE);
        mSubjectId = getIntent().getStringExtra("PARAM_SUBJECT_ID");
        mSubjectName = getIntent().getStringExtra("PARAM_SUBJECT_NAME");
        mAppName = getIntent().getStringExtra("PARAM_APP_NAME");
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.action_bar_appCenter_book)).setTitle(String.format("%s%s", TextUtils.isEmpty(mSubjectName) ? "" : mSubjectName, TextUtils.isEmpty(mAppName) ? "" : mAppName));
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_appCenter_book);
        mVpBook = (ViewPager) bindView(R.id.vp_appCenter_book);
        // Horizontal drags on the pager must page through books, so the pager is left out of the
        // swipe-back gesture.
        mSwipeBackHelper.addIgnoredViews(new View[]{mVpBook});//排除viewPager
        mRlVpContainer = (RelativeLayout) bindView(R.id.rl_appCenter_vp_container);
        mAnchorViewContainer = (AnchorViewContainer) bindView(R.id.ll_anchor_container);

        registerCanHorizontalView(mAnchorViewContainer);

        mAnchorViewContainer.setupWithViewPager(mVpBook);

        // The activity is passed as the indicator's listener, so a retry from the error state
        // reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRlVpContainer, mAnchorViewContainer);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();
        // Each call starts a new request; it runs on first bind and again on every error retry.
        MagicApi.ready.getProductListV2(mType, LoginManager.getInstance().getChildrenStudentId(), mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_ProductList>() {
                    @Override
                    public void onReqSuccess(RE_ProductList result) {
                        mProductListBeen = result.getProductList();
                        // A null or empty product list shows the empty state and builds no pages,
                        // so mViewList and the adapter stay unset.
                        if (CommonUtil.isEmpty(mProductListBeen)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        handleData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The server error code and message are handed to the indicator as they
                        // are; a retry from there calls bindDatas again.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    private void handleData() {
        mViewList = new ArrayList<>(mProductListBeen.size());
        // Sorts the products by ascending grade, in place, before any view is built, so page and
        // anchor order follow grade; e.g. grades "3","1","2" become 1,2,3.
        Collections.sort(mProductListBeen, new Comparator<RE_ProductList.ProductListBean>() {
            @Override
            public int compare(RE_ProductList.ProductListBean o1, RE_ProductList.ProductListBean o2) {
                return ConvertUtil.toInt(o1.getGrade()) - ConvertUtil.toInt(o2.getGrade());
            }
        });
        // One page view per product, in sorted order, each reporting its change-book action back
        // to this activity.
        for (RE_ProductList.ProductListBean bean : mProductListBeen) {
            ChangeBookView changeBookView = new ChangeBookView(this);
            changeBookView.bindData(bean);
            changeBookView.setILChangeBook(this);
            mViewList.add(changeBookView);
        }
        // The anchor strip gets the same sorted list, so its entries line up with pager positions.
        mAnchorViewContainer.bindData(mProductListBeen);
        initAdapter();
    }

    private void initAdapter() {
        // Posted so it runs after the pager has layout params; the width is set to WIDTH before
        // the indicator switches to success, so content appears at its final width.
        mVpBook.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVpBook.getLayoutParams();
                layoutParams.width = WIDTH;
                mVpBook.setLayoutParams(layoutParams);
                mLoadingIndicatorView.success();
            }
        });

        // Pages are the prebuilt views: instantiateItem attaches the same instance each time and
        // destroyItem only detaches it, so a page keeps its state across scrolling.
        mVpBook.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public View instantiateItem(final ViewGroup container, final int position) {
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the view itself, so identity comparison is enough.
                return view == o;
            }
        });
        mVpBook.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps up to two pages on each side of the current one attached.
        mVpBook.setOffscreenPageLimit(2);
        mVpBook.addOnPageChangeListener(this);
        // Touches anywhere in the container go to the pager, so drags outside the narrower pager
        // still move the pages.
        mRlVpContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mVpBook.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mRlVpContainer != null) {
            mRlVpContainer.invalidate();// 强制更新,否则vp滚动时会有黑色不显示内容
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void changeBook() {
        // getCurrentItem indexes the sorted product list, which matches because pages were built
        // in that same order.
        RE_ProductList.ProductListBean productListBean = mProductListBeen.get(mVpBook.getCurrentItem());
        MagicLessonActivity.start(this, productListBean.getAppId(), productListBean.getBookId(),
                productListBean.getType(), mSubjectId, mSubjectName, productListBean.getProductName(), mAppName);
    }

    /**
     * For pages within one page width of the centre (position -1 to 1), scale and alpha grow
     * linearly toward 1 as the page nears the centre. For example, position 0.5 gives scale 0.85 +
     * 0.15 * 0.5 = 0.925, alpha 0.5 + 0.5 * 0.5 = 0.75, and translationX -1.85. Pages farther out
     * are set to scale 0.85 and alpha 0.5.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;
        private static final float MAX_ALPHA = 1.0f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View view, float position) {
            if (position <= 1.0f && position >= -1.0f) {
                float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1.0f - Math.abs(position));
                view.setAlpha(MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * (1.0f - Math.abs(position)));
                view.setScaleX(scale);
                // Pages to the right shift slightly left and pages to the left shift slightly
                // right; at exactly 0 the translation is not touched.
                if (position > 0) {
                    view.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    view.setTranslationX(scale * 2);
                }
                view.setScaleY(scale);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's left image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}

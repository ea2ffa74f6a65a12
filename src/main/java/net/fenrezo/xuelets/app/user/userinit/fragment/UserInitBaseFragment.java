/*
 * Provides the shared screen for a user-setup step: a sticky header with a background image, an
 * add button and its title, above a list with a filter label, all under an action bar. Subclasses
 * fill the list and supply filter() and turnAddActivity(), which the add button and the filter
 * label call. Every stretch and scroll callback from the sticky layout runs initLayoutParams and
 * then calculateLocation. That moves the add button's top margin along with the header, fades the
 * action bar colour, and moves the title into the action bar once the inline title passes under
 * it. The back button either finishes the activity, with an optional result, or asks whether to
 * quit setup and log out.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public abstract class UserInitBaseFragment extends XLBaseFragment implements LoadingIndicatorView.IListener,
        StickyNavLayout.StickyNavLayoutListener, StickyRefreshViewHelper.OnStickyStretchHeightListener {
    /**
     * When PARAM_FROM carries this value, back finishes the host activity at once instead of
     * showing the quit dialog.
     */
    public static final int FROM_SET = 11;

    public static final String PARAM_FROM = "PARAM_FROM";


    ImageView mImageViewBg;

    LoadingIndicatorView mLoadingIndicator;

    XLRecyclerView mRecyclerViewUserInit;

    TextView mTvUserInitFilter;

    XLActionbarLayout mActionBarUserInitClass;

    ImageView mIvUserInitAdd;

    protected TextView mTvUserInitAddTitle;

    StickyNavLayout mStickyNavLayout;

    private LinearLayoutManager layoutManager;

    /**
     * Stays 0 when no arguments arrive, so the back button takes the quit-dialog path.
     */
    private int mFromType = 0;

    /**
     * Scratch arrays filled by getLocationInWindow, with x at index 0 and y at index 1; they are
     * allocated in initParams, so calculateLocation must not run before it.
     */
    private int[] mHeightLocation;

    private int[] mTvTitleLocation;

    /**
     * The add button's top margin as laid out, captured once before any change; it is the base for
     * the margin offset and the divisor of the fade.
     */
    private int mOriginalMarginTop;

    private RelativeLayout.LayoutParams mLayoutParams;

    /**
     * True while the last stretch height was non-zero; onHeadScroll then skips repositioning so a
     * zero-stretch pass does not overwrite the stretched offset.
     */
    private boolean mHasLocated;

    private int mStatusBarHeight;

    /**
     * Lowest top margin the add button may take; at or below it the action bar is fully opaque.
     */
    private final static int HALF_BAR_HEIGHT = DisplayUtil.dip2px(22);

    private final static int ACTION_BAR_HEIGHT = DisplayUtil.dip2px(50);

    @Override
    protected int getLayoutId() {
        return R.layout.fr_user_init_class;
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        if (parms != null) {
            // getInt also reads the value that start() stores with putSerializable, because the
            // boxed Integer is read back as an int.
            mFromType = parms.getInt(PARAM_FROM, 0);
        }
        mHeightLocation = new int[2];
        mTvTitleLocation = new int[2];

        // Subtracted from window y positions in calculateLocation, so 0 means the top of the
        // content below the status bar.
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initViews() {
        mActionBarUserInitClass = (XLActionbarLayout) bindView(R.id.action_bar_user_init_class);
        //title 单出来控制
        mActionBarUserInitClass.getTitleTextView().setVisibility(View.GONE);

        mImageViewBg = (ImageView) bindView(R.id.iv_user_init_bg);

        mIvUserInitAdd = (ImageView) bindViewWithClick(R.id.iv_user_init_add);

        mTvUserInitAddTitle = (TextView) bindView(R.id.tv_user_init_add_title);

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        mRecyclerViewUserInit = (XLRecyclerView) bindView(R.id.recycler_view_user_init);
        mTvUserInitFilter = (TextView) bindView(R.id.tv_user_init_filter);

        mStickyNavLayout = (StickyNavLayout) bindView(R.id.user_init_sticky);
        mStickyNavLayout.bindKeyViewId(R.id.user_init_sticky_top_view, -1, R.id.recycler_view_user_init, R.id.iv_user_init_bg);

        mIvUserInitAdd.setOnClickListener(this);
        mTvUserInitFilter.setOnClickListener(this);
        mActionBarUserInitClass.getTitleLeftImageView()
                .setOnClickListener(this);
        // The fragment listens for the indicator's reload request and for the sticky layout's
        // scroll and stretch events, which drive the header animation below.
        mLoadingIndicator.readyForWork(this, mTvUserInitFilter, mRecyclerViewUserInit);
        mLoadingIndicator.setLoadingText("加载中...");
        mStickyNavLayout.setStickyNavLayoutListener(this);
        mStickyNavLayout.setOnStickyStretchHeight(this);

        UIUtils.trySetRippleBg(mTvUserInitFilter, R.drawable.selector_transparent_gray);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_user_init_add) {
            turnAddActivity();
        } else if (v.getId() == R.id.tv_user_init_filter) {
            filter();
        } else if (v.getId() == R.id.title_left_image) {
            // The keyboard is hidden before the quit popup opens or the activity finishes.
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            showQuitPopWindow();
        }
    }

    protected abstract void filter();

    /**
     * Returns null by default, so with FROM_SET the activity finishes with no result and no
     * ChangeBookEvent unless a subclass overrides this.
     */
    protected InitSubjectModel getChangeResult() {
        return null;
    }

    protected abstract void turnAddActivity();

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {

    }

    protected void showQuitPopWindow() {
        // From settings, the changed book is posted on the event bus and the same values are
        // returned as the activity result; the result is set before finish so the caller receives
        // it.
        if (mFromType == FROM_SET) {

            InitSubjectModel resultModel = getChangeResult();
            if (resultModel != null) {
                Intent data = new Intent();
                data.putExtra("bookId", resultModel.getBookId());
                data.putExtra("bookName", resultModel.getBookName());
                data.putExtra("subjectName", resultModel.getSubjectName());
                data.putExtra("subjectId", resultModel.getSubjectId());

                EventBusManager.post(new ChangeBookEvent(resultModel.getGradeNum(),
                        resultModel.getBookId(),
                        resultModel.getBookName(),
                        resultModel.getSubjectName(),
                        resultModel.getSubjectId()));
                getActivity().setResult(Activity.RESULT_OK, data);
            }
            getActivity().finish();

        } else {
            // Otherwise the user is asked to confirm: a positive answer logs out, routes to the
            // path configured under "12" and finishes this activity, while cancelling changes
            // nothing.
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getActivity(), rootView);
            builder.setTitle("退出")
                    .setContent("是否确认退出初始化？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                LoginManager.getInstance().logout();
                                XLRouteHelper.want(XLRouteConfig.getPath("12")).by(getActivity()).go();
                                getActivity().finish();
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onStretchHeight(int height) {
        // initLayoutParams must run before calculateLocation, which writes into mLayoutParams.
        initLayoutParams();
        calculateLocation(height);
        // A height of zero ends the stretch, which lets onHeadScroll reposition again.
        mHasLocated = (height != 0);
    }

    @Override
    public void onHeadScroll(StickyNavLayout v, int dy) {
        if (mHasLocated) {
            return;
        }
        initLayoutParams();
        calculateLocation(0);

    }

    @Override
    public void onTotalScrollDy(StickyNavLayout v, int dy) {

    }

    @Override
    public void onTotalScrollStop(StickyNavLayout v, int dy) {
        // Recomputed without stretch when scrolling stops, so the final position matches the
        // header.
        initLayoutParams();
        calculateLocation(0);
    }


    // 透明度变化 255 -> 0
    private int getActionBarColor(int alpha) {
        // 颜色说白了就是由0-255开始变化的
        return Color.argb(alpha, 66, 133, 244);
    }

    /**
     * Example with an original margin of 200 px and a lower bound of 66 px: a request of 100 gives
     * alpha 255 - 100*255/200 = 127 after truncation; 200 or more gives 0; 40 is raised to 66 with
     * alpha 255.
     */
    private void updateAddViewLocation(int marginTop) {
        int alpha = 255;
        // 结束
        if (marginTop <= HALF_BAR_HEIGHT) {
            marginTop = HALF_BAR_HEIGHT;
        } else {
            alpha = (int) (255 - marginTop * 255f / mOriginalMarginTop);
            // alpha 边界处理
            if (marginTop >= mOriginalMarginTop) {
                alpha = 0;
            }
        }
        mLayoutParams.topMargin = marginTop;
        mIvUserInitAdd.setLayoutParams(mLayoutParams);
        //透明度
        mActionBarUserInitClass.setBackgroundColor(getActionBarColor(alpha));
    }

    private void calculateLocation(int stretchHeight) {
        mImageViewBg.getLocationInWindow(mHeightLocation);
        mTvUserInitAddTitle.getLocationInWindow(mTvTitleLocation);

        // marginGap is how far the background image's top sits below the status bar; it turns
        // negative as the header scrolls up. For example, an image 120 px above that point gives a
        // margin of original - 120, plus any stretch while the header is pulled.
        int marginGap = mHeightLocation[1] - mStatusBarHeight;
        updateAddViewLocation(marginGap + mOriginalMarginTop + stretchHeight);

        // Tests whether the inline title's bottom edge, measured below the status bar, has reached
        // the action bar's bottom edge or gone above it; INVISIBLE keeps the title's space so the
        // layout does not shift.
        if (mTvTitleLocation[1] - mStatusBarHeight - ACTION_BAR_HEIGHT + mTvUserInitAddTitle.getHeight() <= 0f) {
            mActionBarUserInitClass.getTitleTextView().setVisibility(View.VISIBLE);
            mActionBarUserInitClass.setTitle(mTvUserInitAddTitle.getText().toString());
            mTvUserInitAddTitle.setVisibility(View.INVISIBLE);
        } else {
            mActionBarUserInitClass.getTitleTextView().setVisibility(View.GONE);
            mTvUserInitAddTitle.setVisibility(View.VISIBLE);
        }

    }

    private void initLayoutParams() {
        // Captured only once, because later calls change topMargin on this same params object,
        // which is also set back on the view; reading it again would lose the original margin.
        if (mLayoutParams == null) {
            mLayoutParams = (RelativeLayout.LayoutParams) mIvUserInitAdd.getLayoutParams();
            mOriginalMarginTop = mLayoutParams.topMargin;
        }
    }

}

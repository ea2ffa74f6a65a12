/*
 * Shows a learning-record home page: a header with the user's name, avatar and mastered-knowledge
 * progress, above a sticky, pull-to-refresh tab strip with one page per subject. bindDatas creates
 * a LearnEvaluateHelper with this fragment as its callback. Each load answers through onSuccess or
 * onError with an action code: 1 for header data, 11 for the subject list and 12 for the task
 * count shown on the parent's fab. A subject list either shows the empty state or reaches
 * initViewpager, which builds a new adapter when the page count changed and otherwise pushes the
 * new data into the live pages. The refresh bar shown by onRefresh is hidden when the list is
 * empty or fails, when the pages are rebuilt, or once mRefreshCount pages have answered through
 * onCompleteFresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.android.ui.widget.custom.BadgeFab;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.AutoCoachActivity;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.dto.HpTopDTO;
import net.fenrezo.app.learnrecord.util.LearnEvaluateHelper;
import net.fenrezo.app.learnrecord.view.IndicatorProgressBar;
import net.fenrezo.app.learnrecord.view.RedCirclePointImageView;

public class IndexLearnEvaluateFragment extends BaseIndexPageScrollFragment
        implements LoadingIndicatorView.IListener, StickyRefreshViewHelper.OnStickyLayoutRefreshListener, MasterProcessFragment.OnFreshListener, HelperCallBack {

    ViewPager mViewpager;
    LinearLayout mLlChildContainer;
    RelativeLayout mRelativeLayout;
    XLTabLayout mTabLayout;
    StickyNavLayout mLearnRecordIndexSticky;
    LoadingIndicatorView mLoadingIndicatorView;
    ProgressBar mProgressBar;
    private ImageView mImageViewBg;

    TextView mTvChildName;
    ImageView mIvChildHead;
    TextView mTvKnowledgeProgress;
    LinearLayout mLlKnowledgeProgress;
    IndicatorProgressBar mPbKnowledgeProgress;
    RedCirclePointImageView mIvMessageTip;
    /**
     * Kept across refreshes and replaced only when there is none yet or the helper reports that
     * the page count changed.
     */
    XLFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * Set in bindDatas; every use of it in this class, including onResume and the refresh
     * callbacks, assumes that call has already happened.
     */
    LearnEvaluateHelper mIndexHelper;

    private boolean mIsResumeCalled;// 用于跳过首次 onResume

    /**
     * Pages that have not yet answered the current SUBJECT_CHANGE refresh; reset and counted in
     * refreshFragment, decremented in onCompleteFresh.
     */
    private int mRefreshCount;

    public static IndexLearnEvaluateFragment newInstance() {
        Bundle bundle = new Bundle();
        IndexLearnEvaluateFragment instance = new IndexLearnEvaluateFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_evaluate;
    }

    @Override
    protected void initViews() {

        mIvChildHead = bindViewWithClick(R.id.iv_child_head);
        mTvChildName = bindView(R.id.tv_child_name);
        mTvKnowledgeProgress = bindView(R.id.tv_knowledge_progress);
        mLlKnowledgeProgress = bindViewWithClick(R.id.ll_knowledge_progress);
        mPbKnowledgeProgress = bindViewWithClick(R.id.pb_knowledge_progress);

        mRelativeLayout = bindView(R.id.learn_record_top_view);
        mTabLayout = bindView(R.id.tab_layout_learn_record_day);
        mViewpager = bindView(R.id.learn_record_scroll_view);
        mLearnRecordIndexSticky = bindView(R.id.learn_record_index_sticky);
        mImageViewBg = bindView(R.id.learn_record_load_more_view);
        mProgressBar = bindView(R.id.pv_learn_record_progressBar);
        mLlChildContainer = bindView(R.id.ll_message_container);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        mLearnRecordIndexSticky.setStickyBottom(DisplayUtil.dip2px(50));
        mLearnRecordIndexSticky.setOnStickyLayoutRefresh(this);
        mIvMessageTip = bindViewWithClick(R.id.iv_message_tip);

        // These four ids are bound or referenced elsewhere in this class as well, so renaming one
        // in the layout means changing every place that uses it.
        mLearnRecordIndexSticky.bindKeyViewId(R.id.learn_record_top_view,
                R.id.learn_record_indicator,
                R.id.learn_record_scroll_view,
                R.id.learn_record_load_more_view);
        // The indicator gets this fragment as its listener, so its retry lands in
        // onErrorReLoadData, and it also gets the pager and tab indicator views.
        mLoadingIndicatorView.readyForWork(this, mViewpager, bindView(R.id.learn_record_indicator));

        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_pen);
        mLoadingIndicatorView.setEmptyText("管理员未设置科目，无法查看学习数据");

        UIUtils.trySetRippleBg(mIvMessageTip, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mLlKnowledgeProgress, R.drawable.transparent_gray_selector);
        initStatusBar();
    }

    public RedCirclePointImageView getMessageTipView() {
        return mIvMessageTip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Below KitKat the status bar height stays 0, so the sticky height is only the layout's own
     * current height.
     */
    private void initStatusBar() {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight();
        }
        mLearnRecordIndexSticky.setStickyHeight(statusBarHeight + mLearnRecordIndexSticky.getHeight());
    }

    private void initViewpager() {
        if (mPagerAdapter == null || mIndexHelper.isSizeChange()) {//需要重新绘制
            // The adapter asks mIndexHelper for its count, titles and pages each time they are
            // needed, so it follows the helper's current list rather than a copy taken here.
            mPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mIndexHelper.getViewpagerSize();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mIndexHelper.getViewPagerName(position);
                }

                @Override
                protected XLBaseFragment getFragmentItem(int position) {
                    // Every page is a MasterProcessFragment built from the helper's entry at that
                    // position; refreshFragment relies on this type to find the pages it updates.
                    return MasterProcessFragment.newInstanceStudent(mIndexHelper.getViewPageObject(position));
                }
            };
            // ViewPager keeps up to three pages on each side of the current one attached.
            mViewpager.setOffscreenPageLimit(3);
            mViewpager.setAdapter(mPagerAdapter);
            // Tab titles come from getPageTitle above.
            mTabLayout.setupWithViewPager(mViewpager);
            // No page of a new adapter reports back to onCompleteFresh, so a refresh ends here.
            mProgressBar.setVisibility(View.GONE);
        } else {
            refreshFragment();
        }

    }

    //viewpager 停留在学科，但已经刷新数据啦
    private void refreshFragment() {
        if (mPagerAdapter != null) {
            // Counting restarts at zero on each refresh, so pages still pending from an earlier
            // refresh no longer count.
            mRefreshCount = 0;
            SparseArray<WeakReference<XLBaseFragment>> fragments = mPagerAdapter.getFragments();
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    // Entries are weak references, so a page that has already been collected comes
                    // back null and is skipped without being counted.
                    XLBaseFragment xlBaseFragment = fragments.valueAt(i).get();
                    if (xlBaseFragment != null && xlBaseFragment instanceof MasterProcessFragment) {
                        MasterProcessFragment fragment = (MasterProcessFragment) xlBaseFragment;
                        // The count is raised and the listener is set before the action is sent,
                        // so a page answering through onCompleteFresh has already been counted.
                        mRefreshCount++;
                        fragment.setOnFreshListener(this);
                        xlBaseFragment.doAction("SUBJECT_CHANGE",
                                //通过subjectId 从新列表中获取对象，然后更新
                                mIndexHelper.getObjectBySubjectId(fragment.getSubjectId()));
                    }
                }
            }
        }
    }

    @Override
    public void bindDatas() {
        // A new helper is built on each call and replaces any earlier one.
        mIndexHelper = new LearnEvaluateHelper(getContext());

        mIndexHelper.setCallBack(this);

        mIndexHelper.indexInit();
        // Name and avatar are drawn at once; the header counts appear only after the helper has
        // data and code 1 calls updateUI again.
        updateUI();
    }

    private void updateUI() {

        // While this is null only the name and avatar are set, and the progress views keep
        // whatever they showed before.
        HpTopDTO hpTopDTO = mIndexHelper.getHpTopDTO();
        mTvChildName.setText(LoginManager.getInstance().getUserName());
        ImageManager.bindImage(getContext(), mIvChildHead, LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        if (hpTopDTO != null) {
            // For example, 7 mastered out of 20 knowledge points shows "7/20" and sets the bar's
            // max to 20 and its progress to 7; the class average goes to a separate indicator.
            mTvKnowledgeProgress.setText(String.format("%d/%d", hpTopDTO.getMasteredCount(), hpTopDTO.getKnowledgeCount()));
            mPbKnowledgeProgress.setMax(hpTopDTO.getKnowledgeCount());
            mPbKnowledgeProgress.setProgress(hpTopDTO.getMasteredCount());
            mPbKnowledgeProgress.setIndicatorText("全班平均:" + hpTopDTO.getMasteredCountAvgClass());
            mPbKnowledgeProgress.setIndicatorProgress(hpTopDTO.getMasteredCountAvgClass());

            // The boy background is used when CommonUtil.isZero holds for the sex value, and the
            // girl background otherwise.
            mImageViewBg.setImageResource(CommonUtil.isZero(hpTopDTO.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);
        }
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public boolean doAction(String strActionType, Object data) {
        // Only this action type is handled; every call returns false, whether or not it was
        // handled.
        if (TextUtils.equals(strActionType, "ACTION_ON_FAB_CLICK")) {
            AutoCoachActivity.start(getActivity());
        }
        return false;
    }

    @Override
    public void onError(int actionCode) {
        switch (actionCode) {
            // A failed page-list load ends a refresh and shows the empty state with the "no
            // subject set" text.
            case 11:
                mProgressBar.setVisibility(View.GONE);
                mLoadingIndicatorView.empty();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int actionCode) {
        switch (actionCode) {
            case 1:
                updateUI();
                break;
            case 11:
                // With no pages, the refresh bar is hidden here, since no page will call
                // onCompleteFresh. Otherwise onCompleteFresh hides it once every page is done, or
                // initViewpager does when it rebuilds the pages.
                if (mIndexHelper.getViewpagerSize() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    initViewpager();
                }
                break;
            case 12:
                // This needs both a parent and a fab from it; the fab is cast to BadgeFab, so a
                // fab of any other class would throw ClassCastException.
                if (mParent != null && mParent.getFab(this) != null) {
                    ((BadgeFab) mParent.getFab(this)).setBadgeCount(mIndexHelper.getTaskCount());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the loading indicator runs the same load that bindDatas started.
        mIndexHelper.indexInit();
    }

    @Override
    public void onRefresh() {
        // The bar stays visible until the list comes back empty or fails, the pages are rebuilt
        // or every live page reports back.
        mProgressBar.setVisibility(View.VISIBLE);
        mIndexHelper.indexInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From the second resume onward the helper is asked for the task count, and the answer
        // arrives in onSuccess as code 12.
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
            return;
        }
        mIndexHelper.getCoachTaskCount();

    }

    @Override
    public void onCompleteFresh() {
        mRefreshCount--;
        // Using <= keeps the bar hidden if more answers arrive than were counted. For example,
        // three live pages set the count to 3, and the third answer brings it to 0 and hides the
        // bar.
        if (mRefreshCount <= 0) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPbKnowledgeProgress.requestLayout();
    }
}

/*
 * Asks the server whether the current user is a group leader and builds the evaluation pages from
 * the answer. bindDatas shows the loading indicator and sends checkGroupLeader with the
 * child-student or user id. On success initAdapter builds the pages, and on failure the indicator
 * shows the error and retries through onErrorReLoadData. Leaders get a tab strip and a two-page
 * ViewPager. Everyone else gets a single QualityEvalListFragment placed into fl_qualityEvalue_root
 * by a FragmentSwitcher. scrollToTop forwards to whichever child fragment is current.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_GroupLeader;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualityEvalFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mIndicatorView;

    /**
     * getGroupLeader is compared only with GROUP_LEADER, so any other value gets the single-page
     * layout. The EVAL_METHOD values are arguments to the child list fragments.
     */
    public static final int GROUP_STUDENT = 0;
    public static final int GROUP_LEADER = 1;
    public static final int EVAL_METHOD_SELF = 1;
    public static final int EVAL_METHOD_EACH = 2;
    
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private FragmentSwitcher<Integer, XLBaseFragment> mFragmentSwitchHelper;

    public static QualityEvalFragment newInstance() {
        return new QualityEvalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_evalue;
    }


    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.xl_qualityEvalue_tabindicator);
        mViewPager = bindView(R.id.vp_qualityEvalue_viewPager);
        mIndicatorView = bindView(R.id.load_qualityEvalue_view);
        View parent = bindView(R.id.ll_qualityEvalue);
        // The loading indicator is tied to ll_qualityEvalue, the container that initAdapter later
        // shows or hides.
        mIndicatorView.readyForWork(this, parent);
    }


    /**
     * The titles are indexed by pager position, and their two entries match the pager's fixed
     * count of 2.
     */
    private final String[] mPageTitle = {"学生自评", "学生互评"};

    private void initAdapter(int isGroupLeader) {
        if (isGroupLeader == GROUP_LEADER) {
            bindView(R.id.ll_qualityEvalue).setVisibility(View.VISIBLE);
            // With a count of 2, position 0 builds a list with EVAL_METHOD_EACH (2) and position 1
            // one with EVAL_METHOD_EACH + 1 (3). The null default branch is not reached.
            mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {
                @NonNull
                @Override
                protected XLBaseFragment createFragment(int position) {
                    switch (position) {
                        case 0:
                            return QualityEvalListFragment.newInstance(EVAL_METHOD_EACH);
                        case 1:
                            return QualityEvalListFragment.newInstance(EVAL_METHOD_EACH + 1);
                        default:
                            break;
                    }
                    return null;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mPageTitle[position];
                }
            };
            mViewPager.setAdapter(mPagerAdapter);
            mXLTabLayoutV2.bindViewPager(mViewPager);
        } else {
            bindView(R.id.ll_qualityEvalue).setVisibility(View.GONE);
            // generateFragment ignores its key and always builds the EVAL_METHOD_EACH list.
            // changeFragment(0) shows it at once.
            mFragmentSwitchHelper = new FragmentSwitcher<Integer, XLBaseFragment>(getChildFragmentManager(), R.id.fl_qualityEvalue_root, 1) {
                @Override
                protected XLBaseFragment generateFragment(Integer index) {
                    return QualityEvalListFragment.newInstance(EVAL_METHOD_EACH);
                }
            };
            mFragmentSwitchHelper.changeFragment(0);
        }
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        Api.ready.checkGroupLeader(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_GroupLeader>() {
                    @Override
                    public void onReqSuccess(RE_GroupLeader result) {
                        mIndicatorView.success();
                        // The page layout is chosen only after a successful response, so no child
                        // pages exist while loading or after an error.
                        initAdapter(result.wrapper.getGroupLeader());
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String netErrorCode) {
                        mIndicatorView.error(errorMsg, netErrorCode);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void scrollToTop() {
        // Before a successful load both helpers are null, so dispatchScrollToTop receives null.
        // After one load only the helper for the chosen layout is set, and the switcher is checked
        // first.
        Fragment current = null;
        if (mFragmentSwitchHelper != null) {
            current = mFragmentSwitchHelper.getCurrentFragment();
        } else if (mPagerAdapter != null) {
            current = mPagerAdapter.getCurrentPrimaryItem();
        }
        dispatchScrollToTop(current);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}

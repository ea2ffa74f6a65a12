/*
 * Hosts the layers of one picker tab in a ViewPager whose pages are made by a presenter built from
 * the target type and the group name. initViews creates the presenter, registers this fragment as
 * its view and seeds the pager with a top model. The presenter calls pushStack to add a layer, and
 * the StackTabView asks for removals through popStack. Each page is made by the presenter, given
 * the target type and attached back to the presenter. Searches from outside pass through
 * dispatchSearchAction to the page now shown.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.SearchParamBundle;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.view.StackTabView;

/**
 * One tab of the target picker ("按班级选", "教研组" ...): a stack of layers, the top group first,
 * each chosen group pushed as a new page. The path shows in the StackTabView; tapping a part of
 * it pops back to that layer.
 */
public class NotificationTargetGroupWrapperFragment extends XLBaseFragment implements TargetContract.TargetGroupView {

    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";

    private int mTargetType;
    private String mGroupName;
    private TargetContract.TargetGroupPresenter mPresenter;
    /**
     * Its data list is the layer stack: index 0 holds the top model and the last item the deepest
     * layer.
     */
    private BaseFragmentPagerAdapter<ITargetGroupModel, NotificationTargetLayerFragment> mLayerAdapter;

    public static NotificationTargetGroupWrapperFragment newInstance(int targetType, String groupName) {
        NotificationTargetGroupWrapperFragment fragment = new NotificationTargetGroupWrapperFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TARGET_TYPE, targetType);
        bundle.putString(PARAM_GROUP_NAME, groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hands a search to the layer on top; nothing happens without a wrapper or a layer.
     */
    public static void dispatchSearchAction(@Nullable NotificationTargetGroupWrapperFragment wrapperFragment, @NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // mLayerAdapter stays null until initViews has run.
        if (wrapperFragment == null || wrapperFragment.mLayerAdapter == null) {
            return;
        }
        // The page that is the current primary item gets the key and the search list helper in one
        // bundle.
        NotificationTargetLayerFragment.dispatchSearchAction(wrapperFragment.mLayerAdapter.getCurrentPrimaryItem(),
                new SearchParamBundle(key, searchRecyclerViewHelper));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_target_group_wrapper;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mTargetType = bundle.getInt(PARAM_TARGET_TYPE);
            mGroupName = bundle.getString(PARAM_GROUP_NAME);
        }
    }

    @Override
    protected void initViews() {
        // The presenter has to exist before the adapter below, since every page creation calls
        // into it.
        mPresenter = NotificationUtil.createGroupPresenter(mTargetType, mGroupName);
        mPresenter.setView(this);
        ViewPager viewPager = (ViewPager) bindView(R.id.vp_target_layer);
        StackTabView stackTabView = (StackTabView) bindView(R.id.stack_tab_view);
        mLayerAdapter = new BaseFragmentPagerAdapter<ITargetGroupModel, NotificationTargetLayerFragment>(getChildFragmentManager()) {
            @NonNull
            @Override
            public NotificationTargetLayerFragment createFragment(int position, ITargetGroupModel model) {
                NotificationTargetLayerFragment fragment = mPresenter.createTargetChildFragment(position, model);
                // Each page gets the target type and is attached to the presenter before it is
                // returned to the pager.
                fragment.setTargetType(mTargetType);
                mPresenter.attachFragment(fragment);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position, ITargetGroupModel model) {
                return model.getGroupName();
            }
        };
        // Seeds the stack with the top layer, named by the presenter, before the pager gets the
        // adapter, so the first page is there at once.
        mLayerAdapter.add(new NotificationUtil.TargetGroupTopModel(mPresenter.getTopGroupName()));
        viewPager.setAdapter(mLayerAdapter);
        stackTabView.setListener(new StackTabView.Listener() {
            @Override
            public void pop(int count) {
                popStack(count);
            }
        });
        // Bound last, once the pager has its adapter and its first page.
        stackTabView.bindViewPager(viewPager);
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void pushStack(@NonNull ITargetGroupModel model) {
        // Appends the new layer and notifies the pager; the current page is not moved here.
        mLayerAdapter.add(model);
        mLayerAdapter.notifyDataSetChanged();
    }

    private void popStack(int count) {
        // Removes up to count layers from the end, never index 0. With five layers and count 7,
        // the loop removes indexes 4, 3, 2 and 1, then stops at size 1.
        int size = mLayerAdapter.getData().size();
        // The top layer always stays.
        for (int i = 0; i < count && size > 1; i++) {
            mLayerAdapter.getData().remove(--size);
        }
        // A single notify after all the removals, so the pager rebuilds once.
        mLayerAdapter.notifyDataSetChanged();
    }
}

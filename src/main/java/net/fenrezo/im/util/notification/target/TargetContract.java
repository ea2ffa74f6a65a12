/*
 * Gathers the contracts for the notification target picker: a tabbed outer screen driven by
 * BaseTargetPresenter, and layered group screens driven by BaseTargetGroupPresenter.
 * BaseTargetGroupPresenter is also the root of the ITargetGroupHelper chain. The outer presenter
 * builds a pager of wrapper fragments, one per tab label from prepareAdapterData. It also wires a
 * search view whose result clicks toggle selection in the shared selected-target repository and
 * post a change event. The group presenter registers itself as the top helper, passes its Fetcher
 * to fragments and turns group models into layer fragments by position.
 */
package net.fenrezo.im.util.notification.target;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetItemSearchAdapter;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.ITargetSelectedRepo;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public interface TargetContract {

    /**
     * Adapts a group response to an item-list callback: success forwards result.wrapper, and
     * failure passes the code and message through unchanged.
     */
    class ReqCallBackTargetGroupWrapper implements ReqCallBackV2<RE_NotificationTargetGroup> {

        @NonNull
        private final ReqCallBackV2<List<? extends ITargetItemModel>> mCallBackV2;

        public ReqCallBackTargetGroupWrapper(@NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
            mCallBackV2 = callBackV2;
        }

        @Override
        public void onReqSuccess(RE_NotificationTargetGroup result) {
            mCallBackV2.onReqSuccess(result.wrapper);
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mCallBackV2.onReqFailed(errorCode, errorMessage);
        }
    }

    /**
     * The same adaptation for item responses, forwarding their wrapper list.
     */
    class ReqCallBackTargetItemWrapper implements ReqCallBackV2<RE_NotificationTargetItem> {

        @NonNull
        private final ReqCallBackV2<List<? extends ITargetItemModel>> mCallBackV2;

        public ReqCallBackTargetItemWrapper(@NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
            mCallBackV2 = callBackV2;
        }

        @Override
        public void onReqSuccess(RE_NotificationTargetItem result) {
            mCallBackV2.onReqSuccess(result.wrapper);
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mCallBackV2.onReqFailed(errorCode, errorMessage);
        }
    }

    /**
     * Host that BaseTargetPresenter binds its pager adapter to, and whose search view is closed
     * after a search result is picked.
     */
    interface TargetView extends XLBaseContext {

        void setSearchEntryVisibility(int visibility);

        void setCornerTabLayoutVisibility(int visibility);

        FragmentManager getSupportFragmentManager();

        void bindPageAdapter(@NonNull PagerAdapter adapter);

        void hideSearchView();
    }

    interface TargetPresenter {
        void setView(@NonNull TargetView targetView);

        void bindSearchView(@NonNull SearchContentView recycleContentView);
    }

    /**
     * Subclasses supply the tab labels and the real search request. setView must run before
     * bindSearchView, because the search listener is built with mTargetView and the click handler
     * uses it.
     */
    abstract class BaseTargetPresenter implements TargetPresenter {

        /**
         * Passed unchanged to every wrapper fragment the adapter creates.
         */
        protected final int mTargetType;

        protected BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> mGroupPagerAdapter;

        protected TargetView mTargetView;

        public BaseTargetPresenter(int targetType) {
            mTargetType = targetType;
        }

        @Override
        public void setView(@NonNull TargetView targetView) {
            mTargetView = targetView;

            // A new adapter is built on each setView call, replacing any previous one.
            mGroupPagerAdapter = new BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment>(targetView.getSupportFragmentManager()) {
                @NonNull
                @Override
                public NotificationTargetGroupWrapperFragment createFragment(int position, String s) {
                    // Each page is a wrapper fragment for the target type, keyed by its tab label.
                    return NotificationTargetGroupWrapperFragment.newInstance(mTargetType, s);
                }

                @Override
                public long getItemId(int position) {
                    // Offsets the base id by this adapter's hashCode, so a newly built adapter
                    // generally yields item ids that differ from an earlier adapter's ids for the
                    // same position.
                    return super.getItemId(position) + hashCode();
                }

                @Override
                public CharSequence getPageTitle(int position, String item) {
                    return item;
                }
            };
            mGroupPagerAdapter.disableRestore();
            // Tabs are added before the adapter is bound, so the pager sees the full page list on
            // its first bind.
            prepareAdapterData(mGroupPagerAdapter);
            targetView.bindPageAdapter(mGroupPagerAdapter);
        }

        @Override
        public void bindSearchView(@NonNull SearchContentView recycleContentView) {
            final NotificationTargetItemSearchAdapter targetAdapter = new NotificationTargetItemSearchAdapter();
            targetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getItem returns null for a position outside the data, and that case is
                    // ignored.
                    ITargetItemModel item = targetAdapter.getItem(position);
                    if (item != null) {
                        ITargetSelectedRepo targetSelectedRepo = TargetRepository.getInstance().getTargetSelectedRepo();
                        // Toggles the tapped item in the shared repository; the event then carries
                        // the repository's new count and marks the change as coming from search,
                        // and the search view is closed.
                        targetSelectedRepo.reverseSelect(item, false);
                        EventBusManager.post(new NotificationTargetSelectChangedEvent().setSelectCount(targetSelectedRepo.count()).setFromSearch(true));
                        mTargetView.hideSearchView();
                    }
                }
            });
            // mTargetView is read here, so setView must have run first.
            recycleContentView.initSearchListener(new XLRecycleSearchListener<ITargetItemModel>(targetAdapter, mTargetView) {
                @NonNull
                @Override
                protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView, @NonNull XLBaseAdapter<ITargetItemModel, ? extends BaseViewHolder> adapter, @Nullable LifecycleOwner lifecycleOwner) {
                    return new XLRecyclerViewHelper(recyclerView, adapter, lifecycleOwner) {
                        // The drawable is loaded on the first empty result and reused for later
                        // ones.
                        Drawable emptyDrawable = null;

                        @Override
                        protected void indicatorEmpty() {
                            if (emptyDrawable == null) {
                                emptyDrawable = recyclerView.getResources().getDrawable(R.mipmap.im_notification_target_empty);
                            }
                            recyclerView.indicatorEmpty(emptyDrawable, "暂无通知对象");
                        }
                    };
                }

                @Override
                protected void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
                    // Search goes to the subclass; dispatchSearch is the alternative that routes a
                    // key to the current tab's wrapper fragment.
                    searchKeyActual(key, searchRecyclerViewHelper);
                }
            });
        }

        @Nullable
        private NotificationTargetGroupWrapperFragment getCurGroupWrapperFragment() {
            // Null until setView has created the adapter.
            if (mGroupPagerAdapter != null) {
                return mGroupPagerAdapter.getCurrentPrimaryItem();
            }
            return null;
        }

        void dispatchSearch(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
            NotificationTargetGroupWrapperFragment wrapperFragment = getCurGroupWrapperFragment();
            // wrapperFragment may be null when there is no adapter or no current page, and it is
            // passed along as is.
            NotificationTargetGroupWrapperFragment.dispatchSearchAction(wrapperFragment, key, searchRecyclerViewHelper);
        }

        protected abstract void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter);

        protected abstract void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper);
    }


    interface TargetGroupView extends XLBaseContext {

        void pushStack(@NonNull ITargetGroupModel model);
    }


    /**
     * Per-tab presenter for layered group browsing; setView and attachFragment connect it to the
     * view and to each layer fragment.
     */
    interface TargetGroupPresenter {

        void setView(TargetGroupView groupView);

        void attachFragment(@NonNull XLBaseFragment fragment);

        @NonNull
        NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel model);

        @NonNull
        String getTopGroupName();

    }

    //默认以当前整个责任链的 TopPresenter(Top类或第一层父类持有者) 作为 顶层group
    abstract class BaseTargetGroupPresenter implements ITargetGroupHelper, TargetGroupPresenter {

        /**
         * Set by setView; nextGroup dereferences it, so setView must come before any navigation.
         */
        protected TargetGroupView mGroupView;

        /**
         * One fetcher per presenter; helpers registered anywhere in this presenter's chain end up
         * here.
         */
        protected final ITargetGroupHelper.Fetcher mTargetGroupHelperFetcher = new ITargetGroupHelper.Fetcher();

        /**
         * Registering this presenter under the top id lets a top-level fragment find the root of
         * the chain through Fetcher.getParentHelper.
         */
        public BaseTargetGroupPresenter() {
            //将默认的顶层放到 fetcher的map里面
            mTargetGroupHelperFetcher.push(NotificationTargetGroupFragment.GROUP_ID_TOP, this);
        }

        @Override
        public void setView(TargetGroupView groupView) {
            mGroupView = groupView;
        }

        /**
         * The fragment receives the fetcher as an untyped object; Fetcher.isInitFetcher and
         * Fetcher.getParentHelper let it recognise the action and look up helpers.
         */
        @Override
        public void attachFragment(@NonNull XLBaseFragment fragment) {
            //传入 ：责任链的 helper fetcher
            XLBaseFragment.doAction(fragment, ACTION_INIT_HELPER, mTargetGroupHelperFetcher);
        }

        @NonNull
        @Override
        public NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel model) {
            // The model chooses which fragment to build, given this presenter and the position.
            return model.createGroupFragment(this, position);
        }

        @NonNull
        public NotificationTargetLayerFragment createGroupTopFragment(@NonNull NotificationUtil.TargetGroupTopModel model, int position) {
            // Ignores model and position; the top layer always uses the top group id.
            return NotificationTargetGroupFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
        }

        @NonNull
        public NotificationTargetLayerFragment createGroupFragment(@NonNull NotificationTargetGroupDTO groupDTO, int position) {
            // With the default maximum of 0, position 0 gives a group fragment and position 1 or
            // deeper goes to createItemFragment; a subclass returning 1 would get two group
            // layers.
            if (position <= getMaxGroupPosition()) {
                return NotificationTargetGroupFragment.newInstance(groupDTO.groupId);
            }
            return createItemFragment(groupDTO, position);
        }

        @NonNull
        protected NotificationTargetLayerFragment createItemFragment(@NonNull NotificationTargetGroupDTO groupDTO, int position) {
            //默认是年级班级列表(个人)
            return NotificationTargetItemPersonFragment.newInstance(groupDTO.groupId);
        }

        protected int getMaxGroupPosition() {
            //默认只有第一层是 group，更深的层级是项目列表
            return 0;
        }

        @Override
        public int getGroupPosition() {
            //top 的position = -1，这样 child 才能等于 0
            return -1;
        }

        @NonNull
        @Override
        public ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String groupId) {
            // The given parent, not this presenter, becomes the new helper's parent, so depth
            // follows whichever helper made the request.
            return new BaseTargetGroupHelper(parent, groupId);
        }

        @Override
        public void registerGroupHelper(String groupId, ITargetGroupHelper targetGroupHelper) {
            // End point of the upward registerGroupHelper calls: helpers from any depth are stored
            // by group id, and a repeated id replaces the earlier helper.
            mTargetGroupHelperFetcher.push(groupId, targetGroupHelper);
        }

        @Override
        public void nextGroup(@NonNull NotificationTargetGroupDTO groupDTO) {
            // groupDTO is pushed as an ITargetGroupModel, so the group view stacks it like any
            // other layer model.
            mGroupView.pushStack(groupDTO);
        }

        @Override
        public void selectAll(@NonNull XLBaseContext xlBaseContext, @NonNull Deque<String> fullGroupIdDeque) {
            // Shows a loading dialog, then fetches the full item list for the deque's path without
            // refreshing; both outcomes dismiss the dialog before reporting.
            xlBaseContext.displayLoadingDlg();
            getItemList(false, fullGroupIdDeque, new ReqCallBackV2<List<? extends ITargetItemModel>>() {
                @Override
                public void onReqSuccess(List<? extends ITargetItemModel> result) {
                    xlBaseContext.dismissLoadingDlg();
                    ToastUtil.xToastGreen("选择成功");
                    // The whole result is added to the shared selected-target repository after the
                    // success toast.
                    TargetRepository.getInstance().getTargetSelectedRepo().select(result);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    xlBaseContext.dismissLoadingDlg();
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }
            });
        }


        @NonNull
        @Override
        public abstract String getTopGroupName();

        @Override
        public void searchAction(@NonNull String key, @NonNull Deque<String> fullGroupIdDeque, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {

        }

    }
}

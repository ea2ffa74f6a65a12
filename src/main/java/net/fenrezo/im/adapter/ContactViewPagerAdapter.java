/*
 * A ViewPager adapter that shows one contact list per page. Page 0 holds all users, and each later
 * page holds one ContactGroup from the data helper, in the helper's order. The constructor builds
 * every page at once. Each page is a ViewHolder with a recycler, loading indicator, fast scroller
 * and its own ContactUserAdapter. Every page counts checks against the helper's full user list, so
 * the check limit applies across pages. notifyAllData reloads every page from the helper, while
 * notifyDataChange(int) only recomputes letter headers on one page.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

public class ContactViewPagerAdapter extends PagerAdapter {

    /**
     * Indexed like the pages: index 0 is the all-users list and index i is group i - 1, which
     * getPageTitle relies on.
     */
    private List<ViewHolder> views;
    private int maxCheckCount;
    private Context mContext;
    private ContactGroupDataHelper mDataHelper;

    public ContactViewPagerAdapter(Context context, ContactGroupDataHelper dataHelper, int maxCheckCount) {
        mDataHelper = dataHelper;
        mContext = context;
        views = new ArrayList<>();
        this.maxCheckCount = maxCheckCount;
        // The all-users page uses the single-argument sort. Group pages pass false to the
        // two-argument overload.
        List<ContactUser> sortList = ContactGroup.sortByFirstChar(mDataHelper.getContactAllUser());
        createRecyclerView(sortList, mDataHelper.getContactAllUser(), null);
        List<ContactGroup> contactGroups = mDataHelper.getContactGroups();
        for (ContactGroup contactGroup : contactGroups) {
            sortList = ContactGroup.sortByFirstChar(contactGroup.getContactAllUser(), false);
            // Group pages pass the full user list for counting checks, not just the group's own
            // users.
            createRecyclerView(sortList, mDataHelper.getContactAllUser(), contactGroup);
        }
    }

    private void createRecyclerView(List<ContactUser> sortList, List<ContactUser> allDatas, ContactGroup contactGroup) {
        views.add(new ViewHolder(sortList, allDatas, contactGroup));
    }

    /**
     * Recomputes the first-char flags on the list already shown and redraws it, without fetching
     * from the helper. position must be a valid page index.
     */
    public void notifyDataChange(int position) {
        if (views != null) {
            ContactUserAdapter contactUserAdapter = views.get(position).contactUserAdapter;
            ContactGroup.checkFirstChar(contactUserAdapter.getObjects());
            contactUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            // The fixed title for the all-users page. Later pages take their group's name, shifted
            // by one.
            return "全部";
        }
        return mDataHelper.getContactGroups().get(position - 1).getName();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so the page object and the view are the
        // same reference.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The View stays in views after removal, so instantiateItem can reattach it without
        // inflating it again.
        container.removeView(views.get(position).view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position).view;
        container.addView(view);
        return view;

    }

    public void notifyAllData(int curPage) {
        for (ViewHolder viewHolder : views) {
            // Only the current page passes true, so only it is sorted with first chars; every
            // other page passes false.
            viewHolder.notifyDataChange(curPage == views.indexOf(viewHolder));
        }
    }

    public class ViewHolder {
        public View view;
        public XRecyclerView recyclerView;
        public LoadingIndicatorView mLoadingIndicatorView;
        public ContactUserAdapter contactUserAdapter;
        private ContactGroup contactGroup;
        RecyclerViewFastScroller recyclerViewFastScroller;

        public ViewHolder(List<ContactUser> sortList, List<ContactUser> allDatas, ContactGroup contactGroup) {
            // Inflated with no parent; the page is attached to the pager's container later, in
            // instantiateItem.
            view = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
            recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view_contact);
            mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.loading_indicator);
            recyclerViewFastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fs_scrollbar);
            contactUserAdapter = new ContactUserAdapter(sortList, allDatas, maxCheckCount);
            contactUserAdapter.setShowParent(true);
            recyclerView.setAdapter(contactUserAdapter);
            this.contactGroup = contactGroup;
            mLoadingIndicatorView.readyForWork(null, recyclerView);
            mLoadingIndicatorView.setEmptyText("暂无数据");
            // An empty list shows the empty state at once, since no later load happens for this
            // page.
            if (CommonUtil.isEmpty(sortList)) {
                mLoadingIndicatorView.empty();
            }
            FastScrollerHelper fastScrollerHelper = new FastScrollerHelper(mContext);
            fastScrollerHelper.init(recyclerView, recyclerViewFastScroller, contactUserAdapter);
        }

        /**
         * Rebuilds this page from the helper's current data. isSortWithFirstChar is passed as the
         * second argument to sortByFirstChar.
         */
        public void notifyDataChange(boolean isSortWithFirstChar) {
            contactUserAdapter.clear();
            List<ContactUser> allDatas;
            if (contactGroup == null) {
                allDatas = mDataHelper.getContactAllUser();
            } else {
                // The group is fetched again by its type so that the page reads the helper's
                // current group object, not the one stored at construction.
                contactGroup = mDataHelper.getContactGroupByType(contactGroup.getGroupType());
                allDatas = contactGroup.getContactAllUser();
            }
            ContactGroup.sortByFirstChar(allDatas, isSortWithFirstChar);
            contactUserAdapter.addAll(allDatas);
            // The count list is reset to the helper's current all-users list, keeping the check
            // limit global after a reload.
            contactUserAdapter.setCheckCountUsers(mDataHelper.getContactAllUser());
            contactUserAdapter.notifyDataSetChanged();
            // The indicator switches between the empty and success states on every reload, so it
            // reflects the new data.
            if (CommonUtil.isEmpty(allDatas)) {
                mLoadingIndicatorView.empty();
            } else {
                mLoadingIndicatorView.success();
            }
        }
    }
}

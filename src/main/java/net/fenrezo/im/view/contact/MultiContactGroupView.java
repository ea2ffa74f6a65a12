/*
 * Hosts a tab strip tied to a pager of contact pages, both taken from the inflated layout.
 * bindData builds a new pager adapter from the data helper and the check limit, then links the
 * tabs to it. Both refresh methods pass the page now on screen to that adapter and do nothing
 * before the first bindData.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactViewPagerAdapter;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

/**
 * Contact picker over several groups: a tab for all contacts and one per group, each page a
 * checkable list.
 */
public class MultiContactGroupView extends LinearLayout {

    private final TabLayout mTabLayout;
    private final ViewPager mViewPager;
    private ContactViewPagerAdapter mPagerAdapter;

    public MultiContactGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.im_view_multi_contact_group, this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_contact_group);
        mViewPager = (ViewPager) findViewById(R.id.vp_contact_group);
    }

    public void bindData(ContactGroupDataHelper dataHelper, int maxCheckCount) {
        mPagerAdapter = new ContactViewPagerAdapter(getContext(), dataHelper, maxCheckCount);
        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the tabs are built from the new adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void notifyCurrentContactData() {
        if (mPagerAdapter != null) {
            // Only the page on screen is refreshed.
            mPagerAdapter.notifyDataChange(mViewPager.getCurrentItem());
        }
    }

    public void notifyAllData() {
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyAllData(mViewPager.getCurrentItem());
        }
    }
}

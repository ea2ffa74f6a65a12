/*
 * Pager adapter that records the fragment the ViewPager last made primary, so callers can reach
 * the page currently shown.
 */
package net.fenrezo.commons.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class XLFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected Fragment mCurrentFragment;

    public XLFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this when the primary page changes, and object is the fragment created
        // for that position.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        // Null until the pager has set a primary item.
        return mCurrentFragment;
    }
}

/*
 * Builds a pager adapter whose items are the integers 0 to count-1, added in the constructor, so
 * each page's fragment is created from its position alone. getCount and the two-argument
 * createFragment are final, so subclasses only implement createFragment(int).
 */
package net.fenrezo.android.common.base;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Description：用于 fragment 个数确定的 fragment pager
 */
public abstract class FixCountFragmentPagerAdapter<T extends Fragment> extends BaseFragmentPagerAdapter<Object, T> {
    public FixCountFragmentPagerAdapter(FragmentManager fm, @IntRange(from = 1) int count) {
        super(fm, new ArrayList<>(count));
        // A count of zero leaves the adapter with no pages.
        if (count <= 0) {
            return;
        }
        // Change notification is suspended while the positions are added and restored afterward.
        setNotifyOnChange(false);
        for (int i = 0; i < count; i++) {
            add(i);
        }
        setNotifyOnChange(true);
    }

    @NonNull
    @Override
    public final T createFragment(int i, Object o) {
        // The stored item is dropped; for page i it is the integer i added in the constructor.
        return createFragment(i);
    }

    @NonNull
    protected abstract T createFragment(int i);

    @Override
    public final int getCount() {
        return super.getCount();
    }
}

package net.fenrezo.android.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A fragment pager with a fixed set of pages (getFragmentItem) that remembers the pages it made.
 */
public abstract class XLFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final SparseArray<WeakReference<T>> mFragments = new SparseArray<>();

    public XLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract T getFragmentItem(int position);

    /** The page already made at position (callers reach a shown page through this), else a new one. */
    @Override
    public Fragment getItem(int position) {
        T made = getMyFragment(position);
        return made != null ? made : getFragmentItem(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        mFragments.put(position, new WeakReference<>((T) item));
        return item;
    }

    /** The pages made so far, by position. */
    public SparseArray<WeakReference<T>> getFragments() {
        return mFragments;
    }

    /** The page at position if it still exists, else null. */
    public T getMyFragment(int position) {
        WeakReference<T> reference = mFragments.get(position);
        return reference == null ? null : reference.get();
    }

    public T getExistFragment(int position) {
        return getMyFragment(position);
    }
}

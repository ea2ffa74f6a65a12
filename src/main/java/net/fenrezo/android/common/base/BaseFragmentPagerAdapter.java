package net.fenrezo.android.common.base;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A fragment pager over a list of data: one page, made by createFragment, for each item.
 */
public abstract class BaseFragmentPagerAdapter<D, T extends Fragment> extends XLBaseFragmentPagerAdapter<T> {
    private final List<D> mData;
    private boolean mNotifyOnChange = true;
    private boolean mRestoreEnabled = true;
    private int mPrimaryPosition = -1;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, @Nullable List<D> data) {
        super(fm);
        mData = data == null ? new ArrayList<D>() : data;
    }

    @NonNull
    public abstract T createFragment(int position, D data);

    /** The title of the page of data; none by default. */
    public CharSequence getPageTitle(int position, D data) {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageTitle(position, getItemData(position));
    }

    @NonNull
    @Override
    protected T getFragmentItem(int position) {
        return createFragment(position, mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /** With false, add, addAll, clear and clearAndAddAll leave notifyDataSetChanged to the caller. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
        setNotifyChanged(notifyOnChange);
    }

    public void add(D data) {
        mData.add(data);
        notifyIfNeeded();
    }

    public void addAll(Collection<? extends D> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyIfNeeded();
    }

    /** Drops all pages; the page in use goes once the pager lets it go. */
    public void clear() {
        mData.clear();
        removeExistAll();
        notifyIfNeeded();
    }

    public void clearAndAddAll(Collection<? extends D> data) {
        boolean notify = mNotifyOnChange;
        setNotifyOnChange(false);
        clear();
        addAll(data);
        setNotifyOnChange(notify);
        notifyIfNeeded();
    }

    @NonNull
    public List<D> getData() {
        return mData;
    }

    @Nullable
    public D getItemData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** The data of the page shown now, or null. */
    @Nullable
    public D getCurrentPrimaryData() {
        return getItemData(mPrimaryPosition);
    }

    /** The pages that exist now, in page order. */
    @NonNull
    public List<T> getAllFragment() {
        SparseArray<T> fragments = getExistFragments();
        List<T> list = new ArrayList<>(fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            list.add(fragments.valueAt(i));
        }
        return list;
    }

    /** Makes the pages anew after a recreation instead of taking back the saved ones. */
    public void disableRestore() {
        mRestoreEnabled = false;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mPrimaryPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    /** A page whose item id has changed (its data replaced in place) is made anew. */
    @Override
    public int getItemPosition(Object object) {
        SparseArray<T> pages = getExistFragments();
        int index = pages.indexOfValue((T) object);
        String tag = ((Fragment) object).getTag();
        if (index >= 0 && tag != null && !tag.endsWith(":" + getItemId(pages.keyAt(index)))) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (mRestoreEnabled) {
            super.restoreState(state, loader);
        }
    }

    private void notifyIfNeeded() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
}

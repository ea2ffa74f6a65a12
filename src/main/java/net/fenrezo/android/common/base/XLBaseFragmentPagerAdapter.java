/*
 * Backs each ViewPager page with a Fragment whose tag is built from the container id and an item
 * id that combines a per-adapter id with the position. instantiateItem and destroyItem queue
 * attach, add, detach and remove steps on one shared transaction, which finishUpdate commits.
 * Removal takes two steps: removeExistAll marks tags as removing, and a marked fragment that is
 * already detached is removed at once by removeDetachedFragment. A marked fragment that is still
 * attached gets POSITION_NONE from getItemPosition, so the pager destroys it and destroyItem
 * removes it rather than detaching it. saveState and restoreState keep the adapter id, the
 * position-to-tag map and the detached tags, so the same tags find the same fragments after
 * recreation.
 */
package net.fenrezo.android.common.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Subclasses supply only new page fragments through getFragmentItem; all lookup, reuse and removal
 * is done here by tag.
 */
public abstract class XLBaseFragmentPagerAdapter<T extends Fragment> extends PagerAdapter {

    private static final boolean DEBUG = false;
    private static final String TAG = "xlb-fragpager-adapter";

    /**
     * Starts at a random value from 1 to 1000 and is incremented for each adapter, so two adapters
     * on the same container id build different tags.
     */
    private final static AtomicInteger mAdapterIdBase = new AtomicInteger((int) (Math.random() * 1000) + 1);

    private final FragmentManager mFragmentManager;
    /**
     * Maps position to the tag the page fragment was added under; an entry is dropped when that
     * fragment is removed.
     */
    private final SparseArray<String> mFragmentTags;
    private final Set<String> mDetachedFragmentTagSet; //已走destroyItem()，待删除
    private final Set<String> mRemovingFragmentTagSet; //未走destroyItem()，记录已删除标志
    private int mAdapterId;
    /**
     * When false, removeExistAll does not call notifyDataSetChanged, and the caller must call it
     * so that marked pages get destroyed.
     */
    private boolean mNotifyChanged = true;
    /**
     * Begun lazily by instantiateItem, destroyItem or removeDetachedFragment, and committed and
     * cleared in finishUpdate or removeDetachedFragment.
     */
    private FragmentTransaction mCurTransaction = null;
    private T mCurrentPrimaryItem = null;

    public XLBaseFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
        mFragmentTags = new SparseArray<>();
        mDetachedFragmentTagSet = new HashSet<>();
        mRemovingFragmentTagSet = new HashSet<>();
        mAdapterId = mAdapterIdBase.incrementAndGet();
    }

    /**
     * Example: view id 100 and item id (5L << 32) + 3 give "android:switcher:100:21474836483".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Called only when the FragmentManager has no fragment under the page's tag; the result is
     * then added under that tag.
     */
    @NonNull
    protected abstract T getFragmentItem(int position);

    /**
     * 当前显示的Fragment
     */
    @Nullable
    public T getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    @Nullable
    public T getExistFragment(int position) {
        if (mFragmentTags.size() <= 0) {
            return null;
        }
        String tag = mFragmentTags.get(position);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // Returns null when the tag is known but the FragmentManager no longer holds the fragment.
        return (T) mFragmentManager.findFragmentByTag(tag);
    }

    @NonNull
    public SparseArray<T> getExistFragments() {
        // Keys are positions; positions whose fragment cannot be found are left out.
        SparseArray<T> array = new SparseArray<>(mFragmentTags.size());
        int size = mFragmentTags.size();
        for (int i = 0; i < size; i++) {
            String tag = mFragmentTags.valueAt(i);
            if (!TextUtils.isEmpty(tag)) {
                T t = (T) mFragmentManager.findFragmentByTag(tag);
                if (t != null) {
                    array.put(mFragmentTags.keyAt(i), t);
                }
            }
        }
        return array;
    }

    /**
     * 删除全部已存在的Item；
     * 如果当前有Item正在使用，不会删除当前Item对应的元素，等{@link #destroyItem}时再删除之
     */
    @UiThread
    public void removeExistAll() {
        // Marks every tracked tag. Detached ones are removed right away; attached ones wait for
        // destroyItem after getItemPosition reports them as gone.
        int size = mFragmentTags.size();
        for (int i = 0; i < size; i++) {
            mRemovingFragmentTagSet.add(mFragmentTags.valueAt(i));
        }
        removeDetachedFragment();
        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删除已存在的Item
     * 如果正在使用，不会删除之
     */
    @UiThread
    @Deprecated
    private void removeExistItem(int position) {
        // Same two-step removal as removeExistAll, limited to one position.
        String tag = mFragmentTags.get(position);
        if (tag != null) {
            mRemovingFragmentTagSet.add(tag);
        }
        removeDetachedFragment();
        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

    public void setNotifyChanged(boolean notifyChanged) {
        mNotifyChanged = notifyChanged;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags include the container id, so a container without an id cannot produce stable tags.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        long id = getItemId(position);
        String tag = makeFragmentName(container.getId(), id);
        // A page that comes back is no longer pending removal as detached, so
        // removeDetachedFragment cannot remove it while it is shown.
        mDetachedFragmentTagSet.remove(tag);

        T f = (T) mFragmentManager.findFragmentByTag(tag);
        if (f != null) {
            // Reattaching keeps the fragment's saved state; its position entry was recorded when
            // it was added or restored.
            mCurTransaction.attach(f);
        } else {
            f = getItem(position);
            mCurTransaction.add(container.getId(), f, tag);
            mFragmentTags.put(position, tag);
            // A fresh fragment under this tag must not inherit a removal mark left by an earlier
            // fragment.
            mRemovingFragmentTagSet.remove(tag);
        }
        // Pages other than the primary one start hidden; setPrimaryItem switches the hints later.
        if (f != mCurrentPrimaryItem) {
            f.setMenuVisibility(false);
            f.setUserVisibleHint(false);
        }

        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String tag = mFragmentTags.get(position);
        Fragment fragment = (Fragment) object;
        boolean detach;
        // Positions can shift after removals, so the stored tag may differ from the fragment's own
        // tag; the fragment's tag then decides whether it is marked.
        if (!CommonUtil.equals(tag, fragment.getTag())) {
            Log.e(TAG, "destroyItem cannt find tag in mFragmentTags #" + getItemId(position) + ": f=" + object + " v=" + fragment.getView());
            detach = mRemovingFragmentTagSet.remove(fragment.getTag());
        } else {
            detach = mRemovingFragmentTagSet.remove(tag);
        }
        // A marked fragment is removed and its entry dropped. Otherwise it is only detached and
        // tracked, so a later removeExistAll can remove it without waiting for destroyItem.
        if (detach) {
            mCurTransaction.remove(fragment);
            mFragmentTags.remove(position);
        } else {
            mCurTransaction.detach(fragment);
            mDetachedFragmentTagSet.add(fragment.getTag());
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The old primary loses menu and visibility hints before the new one gains them; the
        // object may be null.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = (T) fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs first because it may commit the shared transaction itself, including steps queued
        // by this update, and set it to null.
        removeDetachedFragment();
        if (mCurTransaction != null) {
            // Runs synchronously, so the FragmentManager reflects this update before the pager
            // continues.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @UiThread
    private void removeDetachedFragment() {
        // Only tags that are both marked and detached are removed. Example: removing {A,B} and
        // detached {B,C} give {B}; A waits for destroyItem and C stays detached.
        if (mRemovingFragmentTagSet.isEmpty() || mDetachedFragmentTagSet.isEmpty()) {
            return;
        }// 要删除的Item，且上次已走过destroyItem()的Item，可以删除
        Set<String> destroySet = new HashSet<>(mRemovingFragmentTagSet);
        destroySet.retainAll(mDetachedFragmentTagSet);

        if (destroySet.isEmpty()) {
            return;
        }
        boolean needTransaction = false;
        // 执行 移除Fragment 操作
        for (String tag : destroySet) {
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                needTransaction = true;
                if (mCurTransaction == null) {
                    mCurTransaction = mFragmentManager.beginTransaction();
                }
                mCurTransaction.remove(fragment);
            }
        }
        if (needTransaction && mCurTransaction != null) {
            // Commits now so the removals happen even when called outside a pager update, as from
            // removeExistAll.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }

        mRemovingFragmentTagSet.removeAll(destroySet);
        mDetachedFragmentTagSet.removeAll(destroySet);

        // Positions are collected first and removed afterwards, because removing entries while
        // walking the array by index would shift later indices.
        SparseIntArray indexesToRemove = new SparseIntArray(destroySet.size());
        int size = mFragmentTags.size();
        for (int i = 0; i < size; i++) {
            if (destroySet.contains(mFragmentTags.valueAt(i))) {
                indexesToRemove.put(mFragmentTags.keyAt(i), i);
            }
        }
        size = indexesToRemove.size();
        for (int i = 0; i < size; i++) {
            mFragmentTags.remove(indexesToRemove.keyAt(i));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is the fragment's root view, as created when the transaction committed.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Keys: "aid" for the adapter id, "ftk" plus the position for each tag, and "dfts" for
        // detached tags; removal marks are not saved.
        Bundle bundle = new Bundle();
        bundle.putInt("aid", mAdapterId);
        if (mFragmentTags.size() > 0) {
            int size = mFragmentTags.size();
            for (int i = 0; i < size; i++) {
                String tag = mFragmentTags.valueAt(i);
                if (!TextUtils.isEmpty(tag)) {
                    bundle.putString("ftk" + mFragmentTags.keyAt(i), tag);
                }
            }
        }
        if (!mDetachedFragmentTagSet.isEmpty()) {
            bundle.putStringArray("dfts", mDetachedFragmentTagSet.toArray(new String[0]));
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            b.setClassLoader(loader);
            // Restoring the id makes getItemId rebuild the same tags, so existing fragments are
            // found again instead of being added twice.
            mAdapterId = b.getInt("aid", mAdapterId);
            mFragmentTags.clear();
            mDetachedFragmentTagSet.clear();
            Iterable<String> keys = b.keySet();
            for (String key : keys) {
                if (key.startsWith("ftk")) {
                    // The text after the three-letter prefix "ftk" is the position, as written by
                    // saveState.
                    int pos = Integer.parseInt(key.substring(3));
                    String tag = b.getString(key, "");
                    mFragmentTags.put(pos, tag);
                }
            }
            String[] dfts = b.getStringArray("dfts");
            if (!CommonUtil.isEmpty(dfts)) {
                Collections.addAll(mDetachedFragmentTagSet, dfts);
            }
        }
    }

    /**
     * 独立Adapter的标志
     * <p>
     * 高32位为Adapter id，低32位为position
     */
    public long getItemId(int position) {
        // Example: adapter id 5 and position 3 give (5 << 32) + 3, so adapters with different ids
        // never share an item id for the same position.
        return (((long) mAdapterId) << 32) + position;
    }

    private T getItem(int position) {
        return getFragmentItem(position);
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        // POSITION_NONE makes the pager destroy a marked page. Any other page gets the
        // PagerAdapter default, POSITION_UNCHANGED.
        if (mRemovingFragmentTagSet.contains(fragment.getTag())) {
            return -2; // POSITION_NONE
        }
        return super.getItemPosition(object);
    }

}

/*
 * Shows one fragment at a time in a container, building each position's fragment on demand through
 * the subclass's generateFragment and caching it weakly by position. changeFragment hides every
 * cached fragment that is added, then either shows the chosen one or adds it to the container, and
 * records it as current.
 */
package net.fenrezo.commons.helper;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

public abstract class XLFragmentSwitchHelper<T extends Fragment> {

    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * Weak references let unused fragments be collected; when CommonUtil.isRefNotNull rejects a
     * position's entry, getFragment generates a new fragment and overwrites it.
     */
    private SparseArray<WeakReference<T>> mFragmentWeakReference;

    private int mCurrentPosition;
    private T mCurrentFragment;

    /**
     * 初始化
     * <p>
     * containerId 容器ID
     *
     * @param initialCapacity 默认的容量
     */
    public XLFragmentSwitchHelper(FragmentManager fragmentManager, @IdRes int containerId, int initialCapacity) {
        this.mFragmentManager = fragmentManager;
        this.mContainerId = containerId;
        mFragmentWeakReference = new SparseArray<>(initialCapacity);
    }

    public T getFragment(int position) {
        T fragment;
        if (CommonUtil.isRefNotNull(mFragmentWeakReference.get(position))) {
            fragment = mFragmentWeakReference.get(position).get();
        } else {
            fragment = generateFragment(position);

            mFragmentWeakReference.put(position, new WeakReference<>(fragment));
        }
        return fragment;
    }

    protected abstract T generateFragment(int position);

    /**
     * 切换Fragment
     */
    public void changeFragment(int position) {
        FragmentTransaction transaction = hideAll();
        T fragment = getFragment(position);

        // An added fragment only needs to be shown again in the same transaction that hides the
        // others.
        if (fragment.isAdded()) {
            transaction
                    .show(fragment)
                    .commitAllowingStateLoss();
        } else {
            // Otherwise the hiding transaction also removes the fragment, and a second transaction
            // adds it to the container.
            transaction
                    .remove(fragment)
                    .commitAllowingStateLoss();

            mFragmentManager.beginTransaction()
                    .add(mContainerId, fragment)
                    .commitAllowingStateLoss();
        }

        // Position and fragment are recorded at once, although the committed transactions are
        // carried out later by the fragment manager.
        mCurrentPosition = position;
        mCurrentFragment = fragment;
    }

    /**
     * 隐藏所有的Fragment
     */
    public FragmentTransaction hideAll() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragmentWeakReference.size(); i++) {
            if (CommonUtil.isRefNotNull(mFragmentWeakReference.valueAt(i))) {
                Fragment fragment = mFragmentWeakReference.valueAt(i).get();
                if (fragment.isAdded()) {
                    transaction = transaction.hide(fragment);
                }
            }
        }
        return transaction;
    }

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {
        // Returns the placeholder text until a fragment has been switched to.
        return mCurrentFragment == null ? "UNKNOW" : mCurrentFragment.getClass().getName();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}

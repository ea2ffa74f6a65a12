/*
 * Switches a container between fragments that the subclass creates per key in generateFragment,
 * showing one at a time by attaching the target and detaching the current one. Created fragments
 * are cached in a WeakHashMap keyed by K and added under a tag built from the container id and
 * key. That tag lets a fragment left in the FragmentManager by an earlier instance be found and
 * removed before a fresh one is made.
 */
package net.fenrezo.android.ui.tools;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import java.util.WeakHashMap;

public abstract class FragmentSwitcher<K, T extends Fragment> {

    public static final String CUR_KEY = "tag_curkey";

    /**
     * Weak keys: an entry disappears once its key is no longer strongly referenced elsewhere; the
     * load factor is 1.
     */
    private final WeakHashMap<K, T> mFragmentWeakReference;

    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    private T mCurrentFragment;
    private K mCurrentKey;

    public FragmentSwitcher(FragmentManager fm, @IdRes int containerId, int initialCapacity) {
        this.mFragmentManager = fm;
        this.mContainerId = containerId;
        mFragmentWeakReference = new WeakHashMap<>(initialCapacity, 1);
    }

    /**
     * For example, container 42 and key "home" give "android:fmswitcher:42:home".
     */
    private String gneTag(K key) {
        return "android:fmswitcher:" + mContainerId + ":" + key;
    }

    public T getFragment(K key) {
        T fragment = mFragmentWeakReference.get(key);
        if (fragment == null) {
            Fragment existFragment = mFragmentManager.findFragmentByTag(gneTag(key));
            if (existFragment != null) {
                // Removed synchronously so the new fragment is not added beside an old one with
                // the same tag.
                mFragmentManager.beginTransaction().remove(existFragment).commitNowAllowingStateLoss();
            }
            fragment = generateFragment(key);
            mFragmentWeakReference.put(key, fragment);
        }
        return fragment;
    }

    public void changeFragment(K key) {
        T target = getFragment(key);
        // Switching to the fragment already shown does nothing.
        if (target == mCurrentFragment) {
            return;
        }
        // Flushes queued transactions so isDetached reflects committed state.
        mFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment switched away from earlier was detached and is reattached; a fresh one is
        // added with its tag.
        if (target.isDetached()) {
            transaction.attach(target);
        } else {
            transaction.add(mContainerId, target, gneTag(key));
        }
        if (mCurrentFragment != null) {
            transaction.detach(mCurrentFragment);
        }
        // Allowing state loss lets the commit run after state is saved, at the cost of the change
        // being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        mCurrentKey = key;
        mCurrentFragment = target;
    }

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {
        // Returns "UNKNOW" before the first change.
        return mCurrentFragment == null ? "UNKNOW" : mCurrentFragment.getClass().getName();
    }

    public K getCurrentKey() {
        return mCurrentKey;
    }

    protected abstract T generateFragment(K key);

}

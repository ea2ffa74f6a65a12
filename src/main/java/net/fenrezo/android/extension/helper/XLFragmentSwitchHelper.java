/*
 * Shows one fragment at a time in a container. Each fragment is created on demand by
 * generateFragment() and cached per position behind a weak reference. changeFragment() attaches or
 * adds the target and detaches the current one in a single transaction, then records the target as
 * current. The subclass supplies the factory, and callers switch by position.
 */
package net.fenrezo.android.extension.helper;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 面向 {@link android.support.v4.app.Fragment} 切换的统一管理类。
 *
 * 适用：前端存有多个Fragment，<strong>需要用户来切换使用</strong>
 * 不适用：一个页面有<strong>多个Fragment作为UI组件存在</strong>
 * <p>
 * 内部维护切换及创建重用的部分逻辑
 */
@Deprecated
public abstract class XLFragmentSwitchHelper<T extends Fragment> {


    private FragmentManager mFragmentManager;
    @IdRes
    private int mContainerId;
    /**
     * Weak references let an unused fragment be collected; getFragment() then builds a new one for
     * that position.
     */
    private SparseArray<WeakReference<T>> mFragmentWeakReference;

    private int mCurrentPosition;
    private T mCurrentFragment;

    /**
     * capacity only presizes the SparseArray; positions beyond it still work.
     */
    public XLFragmentSwitchHelper(FragmentManager fragmentManager, @IdRes int containerId, int capacity) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;

        mFragmentWeakReference = new SparseArray<>(capacity);
    }

    /**
     * 通过position 拿到对应的Fragment
     *
     * @param position 位置
     * @return Fragment
     */
    public T getFragment(int position) {
        //SparseArray.get() 可能为null
        if (CommonUtil.isRefNotNull(mFragmentWeakReference.get(position))) {
            return mFragmentWeakReference.get(position).get();
        }

        T fragment = generateFragment(position);
        mFragmentWeakReference.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    /**
     * 切换 {@link android.support.v4.app.Fragment}
     *
     * @param position Fragment所在位置
     */
    public void changeFragment(int position) {
        T destFragment = getFragment(position);
        // Choosing the current fragment again does nothing, so no transaction is committed.
        if (destFragment == mCurrentFragment) {
            return;
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // A detached destination is attached again. Any other is added to the container.
        if (destFragment.isDetached()) {
            fragmentTransaction = fragmentTransaction.attach(destFragment);
        } else {
            fragmentTransaction = fragmentTransaction.add(mContainerId, destFragment);
        }

        // The outgoing fragment is detached before the commit. On the first switch there is none.
        if (mCurrentFragment == null) {
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.detach(mCurrentFragment).commit();
        }

        // getCurrentPosition() returns 0 until the first switch sets this.
        mCurrentPosition = position;
        mCurrentFragment = destFragment;
    }

    protected abstract T generateFragment(int position);

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {
        if (mCurrentFragment == null) {
            return "UNKNOW";
        }
        return mCurrentFragment.getClass().getName();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}

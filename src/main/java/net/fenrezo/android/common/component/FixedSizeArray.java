/*
 * Each method locks the synchronized list itself, so a size check and the change that follows it
 * happen as one step. When the list is full, add drops the last element before appending. The
 * front elements therefore stay in place while the newest slot keeps being replaced; getFirst and
 * removeFirst work on the head.
 */
package net.fenrezo.android.common.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 使用该类可以固定容量大小
 */
public class FixedSizeArray<T> {
    private int mMaxSize;
    private List<T> mRequestList;

    public FixedSizeArray(int maxSize) {
        mMaxSize = maxSize;
        mRequestList = Collections.synchronizedList(new ArrayList<T>(mMaxSize));
    }

    public void add(T pendingRequest) {
        synchronized (mRequestList) {
            if (mRequestList.size() >= mMaxSize) {
                // Example with maxSize 2 and [a,b]: add(c) removes b at index 1 and leaves [a,c].
                mRequestList.remove(mMaxSize - 1);
            }
            mRequestList.add(pendingRequest);
        }
    }

    public void removeFirst() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                mRequestList.remove(0);
            }
        }
    }

    public T getFirst() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                return mRequestList.get(0);
            }
        }

        // Returns null when the list is empty.
        return null;
    }

    public int size() {
        synchronized (mRequestList) {
            return mRequestList.size();
        }
    }

    public void clear() {
        synchronized (mRequestList) {
            mRequestList.clear();
        }
    }
}

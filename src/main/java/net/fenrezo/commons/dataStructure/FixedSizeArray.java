/*
 * A bounded list guarded by a lock on the list itself: add puts items at the end, and removeFirst
 * and getFirst read from the front, in queue order.
 */
package net.fenrezo.commons.dataStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FixedSizeArray<T> {
    private List<T> mRequestList;
    private int mMaxSize;

    public FixedSizeArray( int maxSize) {
        mMaxSize = maxSize;
        // Besides the synchronized wrapper, each method locks the list, so check-then-act steps
        // such as size-then-remove happen as one step.
        mRequestList = Collections.synchronizedList(new ArrayList<T>(mMaxSize));
    }

    /**
     * 入队
     */
    public void add(T t) {
        synchronized (mRequestList) {
            if (mRequestList.size() >= mMaxSize) {
                // When full, the last (newest) element is removed before appending, e.g. max 3
                // with [a,b,c] plus d gives [a,b,d].
                mRequestList.remove(mMaxSize - 1);
            }
            mRequestList.add(t);
        }
    }

    /**
     * 出队
     */
    public void removeFirst() {
        synchronized (mRequestList) {
            if(mRequestList.size() > 0){
                mRequestList.remove(0);
            }
        }
    }

    /**
     * 最先加入的元素
     */
    public T getFirst() {
        synchronized (mRequestList) {
            // Returns null on an empty list instead of throwing.
            return mRequestList.size() > 0 ? mRequestList.get(0) : null;
        }
    }

    /**
     * 数组大小
     */
    public int size() {
        synchronized (mRequestList) {
            return mRequestList.size();
        }
    }

    /**
     * 清空
     */
    public void clear() {
        synchronized (mRequestList) {
            mRequestList.clear();
        }
    }
}

/*
 * Holds a duplicate-free list and serializes it to and from JSON through JsonUtil. add keeps it
 * from growing past mMaxCount by dropping one item when full. Items before mEditablePos form a
 * head that add does not insert into: in descending mode new items are inserted at mEditablePos
 * and the last one is dropped; in ascending mode they are appended and the item at mEditablePos is
 * dropped. toJson can write only the part from mEditablePos on.
 */
package net.fenrezo.android.common.component;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class FixedLinkList<T> {

    private LinkedList<T> mList;
    private boolean mOrderAsc;
    private int mEditablePos = 0;
    /**
     * With the default no limit applies, so add never drops an item.
     */
    private int mMaxCount = Integer.MAX_VALUE;

    public FixedLinkList() {
        mList = new LinkedList<>();
    }

    public FixedLinkList(int maxCount) {
        mMaxCount = maxCount;
        mList = new LinkedList<>();
    }

    /**
     * Keeps the given order and sets no size limit.
     */
    public FixedLinkList(List<T> list) {
        mList = new LinkedList<>(list);
    }

    public static <T> FixedLinkList<T> parseFromJson(String json, Class<T> tClass) {
        List<T> list = JsonUtil.jsonToArray(json, tClass);
        // An empty parse result yields an empty list with no limit.
        if (CommonUtil.isEmpty(list)) {
            return new FixedLinkList<>();
        }
        return new FixedLinkList<>(list);
    }

    public void setEditablePos(int editablePos) {
        this.mEditablePos = editablePos;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * Skips the null, empty, duplicate and size checks that add applies.
     */
    public void addAll(int index, List<T> list)
    {
    	mList.addAll(index, list);
    }
    public boolean add(T t) {
        boolean result = false;
        if (t == null) {
            return false;
        }
        // Empty strings are rejected the same way as null.
        if (t instanceof String && TextUtils.isEmpty((String) t)) {
            return false;
        }
        // contains compares with equals, so an equal item is refused and the order stays
        // unchanged.
        if (mList.contains(t)) {
            return false;
        }
        boolean exceed = false;
        // Example, max 3, editable position 1, list [A,B,C], adding D: descending gives [A,D,B,C]
        // then drops C, leaving [A,D,B]; ascending gives [A,B,C,D] then drops B, leaving [A,C,D].
        if (mList.size() >= mMaxCount) {
            exceed = true;
        }
        if (mOrderAsc) {
            mList.addLast(t);
            if (exceed) {
                mList.remove(mEditablePos);
            }
        } else {
            mList.add(mEditablePos, t);
            if (exceed) {
                mList.removeLast();
            }
        }
        result = true;
        return result;
    }

    public void setOrderAsc(boolean orderAsc) {
        mOrderAsc = orderAsc;
    }

    public String toJson(boolean onlyEditablePart) {
        // With mEditablePos 0 the whole list is written even when only the editable part is asked
        // for.
        if (onlyEditablePart && mEditablePos != 0) {
            LinkedList<T> linkedList = new LinkedList<>();
            for (int i = mEditablePos; i < mList.size(); i++) {
                linkedList.add(mList.get(i));
            }
            return JsonUtil.objectToJson(linkedList);
        } 
        return JsonUtil.objectToJson(mList);
    }

    public int size() {
        return mList.size();
    }

    public T get(int index) {
        return mList.get(index);
    }

    public boolean contains(T t) {
        return mList.contains(t);
    }

    public boolean remove(T t) {
        return mList.remove(t);
    }
}

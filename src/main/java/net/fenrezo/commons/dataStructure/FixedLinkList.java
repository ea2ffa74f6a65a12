/*
 * Wraps a LinkedList whose add rejects null, empty-string and duplicate items, and caps the size
 * with mMaxCount. The first mEditablePos items are a fixed head: new items go after it or at the
 * tail, depending on mOrderAsc, and on overflow the item at the other end of the editable range is
 * removed. toJson can drop the fixed head when serializing, and parseFromJson rebuilds a list from
 * that JSON.
 */
package net.fenrezo.commons.dataStructure;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 双向链表, 便于操作头/尾数据
 * 限制size上限
 * 设定可编辑区域, 可编辑区域内, 删除/添加指定元素
 */
public class FixedLinkList<T> {

    private LinkedList<T> mList;

    private int mEditablePos = 0;//可编辑区域的起始位置 (包含,如果设置成1,意味着始终保留首项)
    private int mMaxCount = Integer.MAX_VALUE;//列表容量(包含),新添加会删除超出范围的元素,容量超出时会移除FIFO或FILO对应元素
    private boolean mOrderAsc;//true:末尾添加 ,false:可编辑区域后(包含)添加

    public FixedLinkList() {
        mList = new LinkedList<>();
    }

    /**
     * Copies origin into a new LinkedList, so later changes to origin do not affect this list.
     */
    public FixedLinkList(List<T> origin) {
        mList = new LinkedList<>(origin);
    }

    public static <T> FixedLinkList<T> parseFromJson(String jsonValue, Class<T> clazz) {
        List<T> list = JsonUtil.jsonToArray(jsonValue, clazz);
        // A null or empty parse result gives an empty list instead of failing.
        return CommonUtil.isEmpty(list) ? new FixedLinkList<T>() : new FixedLinkList<T>(list);
    }

    public void setEditablePos(int editablePos) {
        mEditablePos = editablePos;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * Inserts without the null, empty-string, duplicate or capacity checks that add applies.
     */
    public void addAll(int index, List<T> list) {
        mList.addAll(index, list);
    }

    /**
     * 增加一个元素,分情况
     * -已经存在元素时, 忽略添加请求
     * -列表未达到最大容量时, 添加到队尾/可编辑区域后
     * -列表已达到最大容量时, 删除FIFO对应元素/指定位置插入新的元素
     */
    public boolean add(T item) {
        boolean ret = false;

        if (!assertAdd(item)) {
            return ret;
        }

        // Measured before inserting: with max 3 and size 3, the list briefly holds 4 items and
        // then one is removed to return to 3.
        boolean isExceed = mList.size() >= mMaxCount;
        if (mOrderAsc) {
            mList.addLast(item);
            if (isExceed) {
                // Drops the oldest editable item: [a,b,c] with editablePos 1 plus d becomes
                // [a,b,c,d], then [a,c,d].
                mList.remove(mEditablePos);
            }
        } else {
            // Newest item goes first in the editable range and the tail is dropped: [a,b,c] with
            // editablePos 1 plus d becomes [a,d,b,c], then [a,d,b].
            mList.add(mEditablePos, item);
            if (isExceed) {
                mList.removeLast();
            }
        }

        ret = true;
        return ret;
    }

    /**
     * 检查item是否可以添加到列表中
     * 策略:
     * -null对象一律不允许添加
     * -空串不允许添加
     * -不允许重复添加
     */
    private boolean assertAdd(T item) {
        //null 一律不允许添加
        if (item == null) {
            return false;
        }
        //字符串空串不允许添加
        if (item instanceof String && TextUtils.isEmpty((String) item)) {
            return false;
        }
        //不允许重复添加
        if (contains(item)) {
            return false;
        }
        return true;
    }

    public void setOrderAsc(boolean orderAsc) {
        mOrderAsc = orderAsc;
    }

    /**
     * 转为json格式字符串, 进行可编辑区域截取
     */
    public String toJson(boolean trimmed) {
        String jsonValue;

        // Untrimmed, or with no fixed head, the whole list is written; otherwise items before
        // mEditablePos are skipped, e.g. [a,b,c] with pos 1 gives [b,c].
        if (!trimmed || mEditablePos == 0) {
            jsonValue = JsonUtil.objectToJson(mList);
        } else {
            LinkedList<T> tempList = new LinkedList<>();
            for (int i = mEditablePos; i < mList.size(); i++) {
                tempList.add(mList.get(i));
            }
            jsonValue = JsonUtil.objectToJson(tempList);
        }

        return jsonValue;
    }

    public int size() {
        return mList.size();
    }

    public T get(int posIndex) {
        return mList.get(posIndex);
    }

    /**
     * 检查item是否已经存在于列表中
     */
    public boolean contains(T item) {
        boolean ret = false;

        // LinkedList.contains uses equals, so this scans the list linearly.
        if (mList.contains(item)) {
            ret = true;
        }

        return ret;
    }

}

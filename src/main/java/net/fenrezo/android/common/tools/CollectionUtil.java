/*
 * Null-tolerant helpers for lists, arrays and SparseArray, driven by the small callback interfaces
 * declared at the end. Null or empty input short-circuits to nothing done, false, -1, 0 or an
 * empty list, depending on the method.
 */
package net.fenrezo.android.common.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * Keeps the elements the filter approves, the inverse of removeIf. Removal is in place through
     * the iterator, so the list must support remove.
     */
    public static <E> void filter(List<E> list, @NonNull Filter<E> filter) {
        if (null == list || list.isEmpty()) {
            return;
        }

        for (ListIterator<E> iterator = list.listIterator(); iterator.hasNext(); ) {
            if (!filter.filter(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * 移除符合指定条件的数据
     */
    public static <E> void removeIf(List<E> list, @NonNull Predicate<E> predicate) {
        // Removes every element for which the predicate is true, in place through the iterator.
        if (null == list || list.isEmpty()) {
            return;
        }

        for (ListIterator<E> iterator = list.listIterator(); iterator.hasNext(); ) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <E> boolean contains(List<E> list, @NonNull Predicate<E> predicate) {
        if (null == list || list.isEmpty()) {
            return false;
        }

        for (E e : list) {
            if (predicate.test(e)) {
                return true;
            }
        }

        return false;
    }

    public static <E> int indexOf(E[] array, E e) {
        if (null == array || array.length <= 0) {
            return -1;
        }

        // A null target matches the first null slot. Otherwise equals is called on e, so null
        // slots never throw.
        if (null == e) {
            for (int i = 0, c = array.length; i < c; ++i) {
                if (null == array[i]) {
                    return i;
                }
            }
        } else {
            for (int i = 0, c = array.length; i < c; ++i) {
                if (e.equals(array[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static <E> void forEach(SparseArray<E> sparseArray, SparseArrayIterator<E> iterator) {
        if (null == iterator || null == sparseArray || sparseArray.size() <= 0) {
            return;
        }

        // Size is read once, and entries are visited in index order with index, key and value.
        final int size = sparseArray.size();
        for (int i = 0; i < size; ++i) {
            iterator.next(i, sparseArray.keyAt(i), sparseArray.valueAt(i));
        }
    }

    // -- 判断position是否可安全访问
    @SuppressWarnings("rawtypes")
    public static boolean isSafeVisit(@Nullable List list, int position) {
        // A negative position is rejected first, and CommonUtil.isEmpty is checked before
        // list.size() is ever called.
        return position >= 0 && !CommonUtil.isEmpty(list) && position < list.size();
    }

    public static <S, T> List<T> map(List<S> src, @NonNull Map<S, T> map) {
        if (CommonUtil.isEmpty(src)) {
            // Empty input returns the immutable Collections.emptyList(), unlike the modifiable
            // ArrayList built below.
            return Collections.emptyList();
        }
        // One output entry per source element, in source order, including any nulls the mapper
        // returns.
        List<T> target = new ArrayList<>(src.size());
        for (S s : src) {
            target.add(map.map(s));
        }
        return target;
    }

    public static int getListSize(@Nullable List list) {
        return null == list ? 0 : list.size();
    }

    public interface SparseArrayIterator<E> {
        void next(int index, int key, E value);
    }

    public interface Filter<E> {
        boolean filter(E e);
    }

    public interface Predicate<E> {
        boolean test(E e);
    }

    public interface Map<S, T> {
        T map(S src);
    }
}

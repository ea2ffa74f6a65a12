/*
 * Static helpers for arrays, lists and collections: membership tests over object and int arrays,
 * copying a string collection into a new ArrayList, comparing two string lists position by
 * position, and joining elements into one string. Empty or null input is routed through
 * CommonUtil.isEmpty, and the helpers differ in what they return then: null, false or an empty
 * string.
 */
package net.fenrezo.android.common.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {
    /**
     * 判断数组中是否包含指定元素
     */
    public static <T> boolean contains(T[] keys, T key) {
        for (T k : keys) {
            // Reference identity is checked before equals, so identical elements match without
            // calling equals.
            if (k == key || k.equals(key))
                return true;
        }
        return false;
    }

    public static boolean contains(int[] vals, int val) {
        for (int v : vals) {
            if (v == val)
                return true;
        }
        return false;
    }

    public static ArrayList<String> convert2List(Collection<String> collection) {
        // An empty collection yields null rather than an empty list, so callers must null-check
        // the result.
        if (CommonUtil.isEmpty(collection)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>(collection.size());
        list.addAll(collection);
        return list;
    }

    public static boolean isEqual(List<String> pL1, List<String> pL2) {
        // Two empty lists are reported unequal, since an empty side on either part returns false;
        // otherwise elements are compared pairwise in order by CommonUtil.equalsIgnoreCase.
        if (CommonUtil.isEmpty(pL1) || CommonUtil.isEmpty(pL2)) {
            return false;
        }
        if (pL1.size() != pL2.size()) {
            return false;
        }

        for (int i = 0; i < pL1.size(); i++) {
            if (!CommonUtil.equalsIgnoreCase(pL1.get(i), pL2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static String combine(List<String> pList, String split) {
        if (CommonUtil.isEmpty(pList)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String each : pList) {
            // The separator is prepended before every element and the leading copy is cut off at
            // the end; for ["a","b"] with "," the builder holds ",a,b" and the result is "a,b".
            builder.append(split);
            builder.append(each);
        }

        // The builder is empty only when the separator and every element are empty strings, e.g.
        // [""] joined by "", which returns null.
        if (builder.length() == 0) {
            return null;
        }
        return builder.substring(split.length());
    }

    public static <T> String collectionToString(Collection<T> list) {
        return collectionToString(list, ",");
    }

    public static <T> String collectionToString(Collection<T> collection, String comma) {
        if (CommonUtil.isEmpty(collection)) {
            // Unlike combine, empty input gives an empty string, not null.
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (T item : collection) {
            // The separator goes only between items; null items are written as "null" by
            // String.valueOf.
            if (index != 0) {
                builder.append(comma);
            }
            builder.append(String.valueOf(item));
            index++;
        }

        return builder.toString();
    }
}

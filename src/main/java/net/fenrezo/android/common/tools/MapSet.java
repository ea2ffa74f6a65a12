/*
 * Keeps elements with a string id in two structures at once: an ArrayList that holds insertion
 * order and answers positional and equals-based queries, and a HashMap from getId() to element for
 * lookup by id. add refuses an element whose id is already present, so ids stay unique and both
 * structures hold the same elements. Every mutator updates both, either directly or by rebuilding
 * the map through reindex after a bulk list change. Iteration and getArray work on copies, so
 * changing the set while looping over it does not disturb the loop.
 */
package net.fenrezo.android.common.tools;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapSet<E extends MapSet.MapSetModel> implements Serializable, Collection<E> {
    private ArrayList<E> mArray;
    private HashMap<String, E> mHashMap;

    public MapSet() {
        mArray = new ArrayList<>();
        mHashMap = new HashMap<>();
    }

    /**
     * Lookup is by id only; an unknown id gives null.
     */
    public E get(String key) {
        if (mHashMap.containsKey(key)) {
            return mHashMap.get(key);
        }
        return null;
    }

    @Override
    public boolean add(E e) {
        // The duplicate check is on id alone, so a different object with an existing id is
        // rejected and the stored one stays.
        if (mHashMap.containsKey(e.getId())) {
            return false;
        }
        mArray.add(e);
        mHashMap.put(e.getId(), e);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (collection == null) {
            return false;
        }

        // The result is true only if every element was added; one rejected duplicate makes it
        // false while the remaining elements are still added. An empty collection returns true.
        boolean result = true;
        for (E e : collection) {
            if (!add(e)) {
                result = false;
            }
        }
        return result;
    }

    @Deprecated
    public E getValueAt(int index) {
        return mArray.get(index);
    }

    @Override
    public Object[] toArray() {
        return mArray.toArray();
    }

    public ArrayList<E> getArray() {
        return new ArrayList<>(mArray);
    }

    @NonNull
    @Override
    public <T> T[] toArray(T[] ts) {
        return mArray.toArray(ts);
    }

    @Override
    public void clear() {
        mArray.clear();
        mHashMap.clear();
    }

    @Override
    public boolean contains(Object o) {
        // Membership is by equals on the stored elements, not by id.
        return mArray.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mArray.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Iterates over a snapshot copy; calling remove on this iterator changes only the copy,
        // not the set.
        ArrayList<E> array = new ArrayList<>(mArray);
        return array.iterator();
    }

    @Override
    public boolean remove(Object o) {
        if (!(o instanceof MapSetModel)) {
            return false;
        }
        // The list entry is found by equals, and the map entry is dropped by the removed element's id.
        int index = mArray.indexOf(o);
        if (index < 0) {
            return false;
        }
        E removed = mArray.remove(index);
        mHashMap.remove(removed.getId());
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Bulk removal matches on the list by equals and then rebuilds the id map from what
        // remains.
        boolean changed = mArray.removeAll(collection);
        if (changed) {
            reindex();
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = mArray.retainAll(collection);
        if (changed) {
            reindex();
        }
        return changed;
    }

    /** Rebuilds the id index from the elements that remain, keeping the two in step. */
    private void reindex() {
        mHashMap.clear();
        for (E e : mArray) {
            mHashMap.put(e.getId(), e);
        }
    }

    @Override
    public int size() {
        return mArray.size();
    }

    /**
     * Returns a view backed by the internal list rather than a copy; structural changes through it
     * reach the list but not the id map.
     */
    public List<E> subList(int start, int end) {
        return mArray.subList(start, end);
    }

    public int indexOf(E o) {
        return mArray.indexOf(o);
    }

    /**
     * Contract for stored elements: getId supplies the key used for uniqueness and lookup.
     */
    public interface MapSetModel {
        String getId();
    }
}

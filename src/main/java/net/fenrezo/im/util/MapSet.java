/*
 * Keeps elements unique by getId() in insertion order. An ArrayList holds the order, a HashMap
 * indexes the same elements by id, and add, remove, clear, removeAll and retainAll each update
 * both. add refuses an element whose id is already present, get looks elements up by id, and
 * iteration runs over a copy of the list.
 */
package net.fenrezo.im.util;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapSet<E extends MapSet.MapSetModel> implements Serializable, Collection<E> {

    public E get(String key) {
        if (mHashMap.containsKey(key)) {
            return mHashMap.get(key);
        }
        return null;
    }

    public interface MapSetModel {
        String getId();
    }


    private final ArrayList<E> mArray = new ArrayList<>();
    private final HashMap<String, E> mHashMap = new HashMap<>();

    @Override
    public boolean add(E e) {
        // Duplicates are judged by id, not by equals; the first element with a given id stays, and
        // a later one returns false.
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
        boolean isAllAdded = true;
        for (E e : collection) {
            if (!add(e)) {
                isAllAdded = false;
            }
        }
        return isAllAdded;
    }

    @Deprecated
    public E getValueAt(int location) {
        return mArray.get(location);
    }

    @Override
    public Object[] toArray() {
        return mArray.toArray();
    }


    public ArrayList<E> getArray(){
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
        // Membership uses equals on the list, not the id index. An element whose id is stored but
        // which is not equal to the stored one reports false.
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
        // Iterates a snapshot, so changes made to the set during iteration are not seen, and the
        // iterator's remove does not change the set.
        return new ArrayList<E>(mArray).iterator();
    }

    @Override
    public boolean remove(Object o) {
        if (!(o instanceof MapSetModel)) {
            return false;
        }
        int index = mArray.indexOf(o);
        if (index < 0) {
            return false;
        }
        // The list entry found by equals supplies the id to drop from the index.
        mHashMap.remove(mArray.remove(index).getId());
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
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

    public List<E> subList(int fromIndex, int toIndex) {
        return mArray.subList(fromIndex, toIndex);
    }

    public int indexOf(E key) {
        return mArray.indexOf(key);
    }

}

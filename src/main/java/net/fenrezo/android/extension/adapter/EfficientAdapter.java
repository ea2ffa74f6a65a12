package net.fenrezo.android.extension.adapter;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * The list operations of an adapter that holds its own objects, and its item click callback.
 */
public interface EfficientAdapter<T> {

    void add(T object);

    void addAll(Collection<? extends T> collection);

    void clear();

    boolean contains(T object);

    T get(int position);

    List<T> getObjects();

    int indexOf(T object);

    boolean isEmpty();

    void remove(T object);

    void removeAt(int position);

    int size();

    void setNotifyOnChange(boolean notifyOnChange);

    void setOnItemClickListener(OnItemClickListener<T> listener);

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}

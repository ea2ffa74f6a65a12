/*
 * Binds each row through a holder created by reflection from the layout and class chosen per view
 * type. By default every type gets the one pair passed to the constructor, so supporting several
 * types means overriding getLayoutResId and getViewHolderClass. The attach, detach and recycle
 * callbacks are passed on to the holder, and every list operation changes mObjects before any
 * notification.
 */
package net.fenrezo.android.extension.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of objects. Each row inflates getLayoutResId(viewType) and is
 * bound by an instance of getViewHolderClass(viewType), created by reflection; an inner (non
 * static) holder class of the adapter gets the adapter as its outer instance. Every list change
 * refreshes the view unless setNotifyOnChange(false).
 */
public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder> implements EfficientAdapter<T> {

    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private boolean mNotifyOnChange = true;
    private OnItemClickListener<T> mOnItemClickListener;

    public EfficientRecyclerAdapter() {
        this(null);
    }

    public EfficientRecyclerAdapter(List<T> objects) {
        // A given list is used as is, not copied, so the caller sees the adapter's changes, and
        // changes the caller makes directly are not notified.
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return createViewHolder(getViewHolderClass(viewType), view);
    }

    /**
     * Constructors are tried in declared order and the first fit wins: either one parameter
     * accepting a View, or two parameters where the first accepts this adapter (an inner class's
     * outer instance) and the second accepts a View. A reflection failure, or a class with neither
     * kind of constructor, ends in a RuntimeException.
     */
    private EfficientViewHolder createViewHolder(Class<? extends EfficientViewHolder> clazz, View view) {
        try {
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // Lets private constructors of the holder class be called.
                constructor.setAccessible(true);
                if (types.length == 1 && types[0].isAssignableFrom(View.class)) {
                    return (EfficientViewHolder) constructor.newInstance(view);
                }
                if (types.length == 2 && types[0].isInstance(this) && types[1].isAssignableFrom(View.class)) {
                    return (EfficientViewHolder) constructor.newInstance(this, view);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
        throw new RuntimeException(clazz.getName() + " needs a constructor taking the item View");
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder holder, int position) {
        final T object = get(position);
        holder.onBindView(object, position);
        if (mOnItemClickListener != null) {
            // A click listener is set on each bind only while an item listener exists. The field
            // is read again at click time, so clearing it stops the callbacks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener<T> listener = mOnItemClickListener;
                    if (listener != null) {
                        // object is the item captured at bind time, while the position is asked of
                        // the holder at click time.
                        listener.onItemClick(EfficientRecyclerAdapter.this, v, object, holder.getLastBindPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(EfficientViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(EfficientViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(EfficientViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
        // Rebinds every row so that rows already shown get the new listener.
        notifyDataSetChanged();
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * Used by every list change except move, which sends the narrower notifyItemMoved.
     */
    private void onChanged() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void add(T object) {
        mObjects.add(object);
        onChanged();
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        // A null collection adds nothing but still notifies.
        if (collection != null) {
            mObjects.addAll(collection);
        }
        onChanged();
    }

    @Override
    public void clear() {
        mObjects.clear();
        onChanged();
    }

    @Override
    public boolean contains(T object) {
        return mObjects.contains(object);
    }

    @Override
    public T get(int position) {
        return mObjects.get(position);
    }

    @Override
    public List<T> getObjects() {
        return mObjects;
    }

    @Override
    public int indexOf(T object) {
        return mObjects.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    @Override
    public void remove(T object) {
        // Removes only the first equal element; an absent object leaves the list unchanged but
        // still notifies.
        mObjects.remove(object);
        onChanged();
    }

    @Override
    public void removeAt(int position) {
        // The int argument selects List.remove by index, not by object.
        mObjects.remove(position);
        onChanged();
    }

    public void move(int fromPosition, int toPosition) {
        // The item is removed first, then inserted at toPosition of the shortened list. For
        // example, moving 0 to 2 in [a, b, c] gives [b, c] and then [b, c, a].
        mObjects.add(toPosition, mObjects.remove(fromPosition));
        if (mNotifyOnChange) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int size() {
        return mObjects.size();
    }
}

package net.fenrezo.android.common.tools;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list in a plain container, reusing the container's children: one child for each item,
 * extra children hidden.
 */
public class ViewRecyclerHelper {

    public interface ViewFactory {
        /** A new child for an item. */
        View onCreate();

        /** Binds the item to a child. */
        void onRecycler(Object content, View itemView);
    }

    public static void recyclerView(ViewGroup container, List<?> list, ViewFactory factory) {
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            View child = i < container.getChildCount() ? container.getChildAt(i) : null;
            if (child == null) {
                child = factory.onCreate();
                container.addView(child);
            }
            child.setVisibility(View.VISIBLE);
            factory.onRecycler(list.get(i), child);
        }
        for (int i = size; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }
}

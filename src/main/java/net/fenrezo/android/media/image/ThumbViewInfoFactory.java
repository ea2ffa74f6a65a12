/*
 * Makes MResourceAdapter objects that turn an M_Resource and its list position into a
 * ThumbViewInfo. Each one hands the work to XLImagePreviewUtil.getThumbInfo. The overload chosen
 * decides how the on-screen source is found: no view, a lookup in a map built from a container's
 * views, or a position in a LinearLayoutManager. A caller can supply its own Factory to make the
 * adapter instead.
 */
package net.fenrezo.android.media.image;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import net.fenrezo.android.common.model.M_Resource;

public class ThumbViewInfoFactory {

    /**
     * A bare null argument cannot compile here, because it matches this overload and the ViewGroup
     * and LinearLayoutManager overloads alike. Callers must cast it.
     */
    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable Factory factory) {
        // With no factory, the adapter passes a null view to getThumbInfo.
        if (factory == null) {
            return newMResourceAdapter();
        }
        return factory.createAdapter();
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter() {
        return new MResourceAdapter() {
            @NonNull
            @Override
            public ThumbViewInfo create(M_Resource mResource, int position) {
                return XLImagePreviewUtil.getThumbInfo(mResource, null);
            }
        };
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable final ViewGroup viewContainer) {
        //查找viewTag值为M_Resource值的view,并缓存map结构<M_Resource, View>
        return new MResourceAdapter() {
            @NonNull
            final Map<M_Resource, View> viewMap = XLImagePreviewUtil.gneResViewMap(viewContainer);

            @NonNull
            @Override
            public ThumbViewInfo create(M_Resource mResource, int position) {
                return XLImagePreviewUtil.getThumbInfo(mResource, viewMap.get(mResource));
            }
        };
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable final LinearLayoutManager linearLayoutManager) {
        return new MResourceAdapter() {
            @NonNull
            @Override
            public ThumbViewInfo create(M_Resource mResource, int position) {
                // Here the view is found by list position, and the resource alone does not decide
                // it.
                return XLImagePreviewUtil.getThumbInfo(mResource, linearLayoutManager, position);
            }
        };
    }


    public interface MResourceAdapter {
        @NonNull
        ThumbViewInfo create(M_Resource Mresource, int position);
    }

    public interface Factory {
        @NonNull
        MResourceAdapter createAdapter();
    }

}

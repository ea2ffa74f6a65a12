/*
 * Static helpers that build a ThumbViewInfo from a resource and the view showing it, for the
 * preview's transitions. getThumbInfo resolves a list position to a view through getView, then
 * createViewInfo records the view's screen bounds and its locally visible rectangle beside the
 * original and small image URLs. gneResViewMap links each child view that implements
 * IFindMResource to the resource it reports.
 */
package net.fenrezo.android.media.image;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;

public class XLImagePreviewUtil {

    /**
     * Implemented by item views that can report the resource they display; gneResViewMap only
     * collects such views.
     */
    public interface IFindMResource {
        M_Resource findMResource();
    }

    private XLImagePreviewUtil() {
    }

    @NonNull
    public static ThumbViewInfo getThumbInfo(@Nullable M_Resource resource, @Nullable View view) {
        if (resource == null) {
            // A null resource yields a default info instead of null, keeping the @NonNull
            // contract.
            return new ThumbViewInfo();
        }
        // The original comes from getAvailablePathOrUrl and the thumbnail from getSmallUrl.
        String originImg = resource.getAvailablePathOrUrl();
        String thumbUrl = resource.getSmallUrl();
        return createViewInfo(originImg, thumbUrl, view);
    }

    @NonNull
    public static ThumbViewInfo getThumbInfo(@Nullable M_Resource resource, @Nullable LinearLayoutManager layoutManager, int pos) {
        return getThumbInfo(resource, getView(layoutManager, pos));
    }

    @Nullable
    public static Rect getViewBounds(@Nullable View view) {
        return UIUtils.getViewBoundsOnScreen(view, false);
    }

    @Nullable
    public static Rect getVisibleRect(@Nullable View view) {
        if (view != null) {
            Rect visibleRect = new Rect();
            // getLocalVisibleRect fills in the visible part in the view's own coordinates, so an
            // item with 40px clipped at the top gets top = 40.
            view.getLocalVisibleRect(visibleRect);
            return visibleRect;
        }
        return null;
    }

    @Nullable
    public static View getView(@Nullable LinearLayoutManager layoutManager, int pos) {
        if (layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // Only positions between the first and last visible items are looked up; an off-screen
            // position gives null, so its info has no view rectangles.
            if (pos >= firstPosition && pos <= lastPosition) {
                return layoutManager.findViewByPosition(pos);
            }
        }
        return null;
    }

    @NonNull
    public static Map<M_Resource, View> gneResViewMap(@Nullable ViewGroup viewGroup) {
        // A null or childless group gives an empty map instead of null.
        if (viewGroup == null || viewGroup.getChildCount() <= 0) {
            return Collections.emptyMap();
        }
        Map<M_Resource, View> mapping = new HashMap<>(viewGroup.getChildCount());
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof IFindMResource) {
                // A child whose resource equals an earlier child's resource replaces that earlier
                // mapping.
                mapping.put(((IFindMResource) view).findMResource(), view);
            }
        }
        return mapping;
    }

    @NonNull
    public static ThumbViewInfo createViewInfo(String originImg, String thumbUrl, @Nullable View view) {
        // For a null view, getVisibleRect returns null, so the visible bounds are null.
        return new ThumbViewInfo(originImg, thumbUrl, getViewBounds(view))
                .setVisibleBounds(getVisibleRect(view))
                ;
    }
}

/*
 * Opens a resource for preview. Images go to an in-app image viewer together with the other images
 * from the same list, and everything else goes to FileOpenHelper. previewResource is the entry
 * point and uses isImage to pick the route. startImagePreview turns the list's images into
 * ThumbViewInfo entries plus a start index for XLImagePreviewStart, and it returns false so the
 * caller can fall back to FileOpenHelper.
 */
package net.fenrezo.android.media.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;

public final class ResourcePreviewUtil {
    private ResourcePreviewUtil() {

    }

    /**
     * A null context does nothing. The resource goes to FileOpenHelper when it is not an image, or
     * when startImagePreview returns false because the list is null or empty.
     */
    public static void previewResource(@Nullable M_Resource resource,
                                       @Nullable List<M_Resource> contain,
                                       @Nullable Context context,
                                       @Nullable ThumbViewInfoFactory.Factory factory, View thumbView) {
        if (context == null) {
            return;
        }

        if (!isImage(resource)
                || !startImagePreview(resource, contain, context, factory)) {
            //不仅支持img还有video
            FileOpenHelper.from(thumbView)
                    .parseResource(resource)
                    .go();
        }
    }

    /**
     * 查找图片的所有附件,并启动预览
     */
    private static boolean startImagePreview(@NonNull M_Resource resource,
                                             @Nullable List<M_Resource> contain,
                                             @NonNull Context context,
                                             @Nullable ThumbViewInfoFactory.Factory factory) {
        // With no list to browse there is nothing to build, so the caller opens the resource with
        // FileOpenHelper instead.
        if (CommonUtil.isEmpty(contain)) {
            return false;
        }
        int size = contain.size();
        List<ThumbViewInfo> data = new ArrayList<>(size);
        // The adapter is created only when the first image is found, so a list with no images
        // never asks the factory for one.
        ThumbViewInfoFactory.MResourceAdapter adapter = null;
        int curSource = -1;
        // Only images are kept, but create receives i, the index in the original list. Example:
        // contain = [video, imgA, imgB] with resource = imgB gives data = [A(i=1), B(i=2)] and
        // curSource = 1.
        for (int i = 0; i < size; i++) {
            M_Resource resource_ = contain.get(i);
            if (!isImage(resource_)) {
                continue;
            }
            // The match is by reference, not equals, so an equal copy of the resource does not
            // count as found.
            if (resource_ == resource) {
                curSource = data.size();
            }
            if (adapter == null) {
                adapter = ThumbViewInfoFactory.newMResourceAdapter(factory);
            }
            data.add(adapter.create(resource_, i));
        }
        // If the resource was not found in the list, it is put at the front and becomes the start
        // index, and the other images shift by one. Example: data = [A, B] becomes [resource, A,
        // B] with curSource = 0.
        if (curSource < 0) {
            data.add(0, XLImagePreviewUtil.getThumbInfo(resource, null));
            curSource = 0;
        }

        if (!data.isEmpty()) {
            new XLImagePreviewStart(context)
                    .setCurIndex(curSource)
                    .setThumbViewInfos(data)
                    .go();
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null resource and for one whose url and path are both empty. The type is
     * taken from path when it is set and from url otherwise.
     */
    public static boolean isImage(@Nullable M_Resource resource) {
        if (resource == null) {
            return false;
        }
        String url = resource.getUrl();
        String path = resource.getPath();
        //都是空不可能是图片
        if (TextUtils.isEmpty(url)
                && TextUtils.isEmpty(path)) {
            return false;
        }
        // 6 is the server's file type for images
        return ConvertUtil.toIntForServer(XLFileExtension.getFileType(
                TextUtils.isEmpty(path) ? url : path)) == 6;
    }
}

/*
 * One MediaStore query, newest first, feeds a walk that drops unusable rows and adds each kept
 * file to both the all bucket and the bucket of its folder. Buckets are keyed by folder name in a
 * LinkedHashMap, so they keep the order in which their first file was met, which follows the
 * newest file of each. The result lists the all bucket first, then the folders, and calls sortList
 * on each before returning.
 */
package net.fenrezo.android.media.resourceselect.fetcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

/**
 * Reads the device's images (fileType 1) or videos (fileType 2) from the MediaStore and groups
 * them by folder. The first bucket holds every file; each list is newest first. Runs a blocking
 * query, so call it off the main thread where the list may be long.
 */
public class ResourceFetcher {

    public static List<ResourceBucket> getBucketList(Context context, int fileType) {
        // Only 2 selects videos; every other value reads images.
        boolean isVideo = fileType == 2;
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"};

        ResourceBucket all = new ResourceBucket();
        all.bucketName = isVideo ? "所有视频" : "所有图片";
        Map<String, ResourceBucket> buckets = new LinkedHashMap<>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // A null cursor skips the loop, leaving just the empty all bucket.
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                // Skips rows with no path, a file no longer on disk, or a path that all.contains
                // reports, so a file listed twice is counted once.
                if (TextUtils.isEmpty(path) || !new File(path).exists() || all.contains(path)) {
                    continue;
                }
                long modifyDate = cursor.getLong(2);
                String bucketName = cursor.getString(3);
                // Falls back to the name of the file's parent folder when the column is empty.
                if (TextUtils.isEmpty(bucketName)) {
                    File parent = new File(path).getParentFile();
                    bucketName = parent == null ? "" : parent.getName();
                }
                ResourceBucket bucket = buckets.get(bucketName);
                if (bucket == null) {
                    bucket = new ResourceBucket();
                    bucket.bucketName = bucketName;
                    buckets.put(bucketName, bucket);
                }
                all.addItem(id, path, modifyDate, fileType);
                // count is kept by hand beside each addItem call.
                all.count++;
                bucket.addItem(id, path, modifyDate, fileType);
                bucket.count++;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<ResourceBucket> result = new ArrayList<>();
        result.add(all);
        result.addAll(buckets.values());
        for (ResourceBucket bucket : result) {
            bucket.sortList();
        }
        return result;
    }
}

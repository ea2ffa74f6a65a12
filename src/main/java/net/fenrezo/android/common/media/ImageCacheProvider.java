/*
 * Implements IImageCacheProvider by keeping one ImageCacheEntity row per image, keyed by the MD5
 * hash of its URL, holding a frame count and cacheEndTime. clearExpiredRecord purges old rows at
 * most once per 30 days, storing the time of its last run in the XLDataManager cache.
 */
package net.fenrezo.android.common.media;

import android.text.TextUtils;

import java.util.Date;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.cache.IImageCacheProvider;
import net.fenrezo.android.core.image.cache.ImageCacheTinyEntity;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.ImageCacheEntity;

public class ImageCacheProvider implements IImageCacheProvider {
    private static final String IMAGE_CLEAN_LAST_DAY_KEY = "IMAGE_CLEAN_LAST_DAY_KEY";

    /**
     * getWhiteHostList returns this array itself, so a change made by a caller would affect every
     * later call.
     */
    private static final String[] WHITE_HOST = {"ul.cdn.example", "dl.cdn.example"};

    public static void clearExpiredRecord() {
        String lastDayString = XLDataManager.getAsString(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY);
        long currentTime = new Date().getTime();
        // On the first call there is no stored time, so it only records now and deletes nothing.
        // The first purge can happen 30 days later.
        if (TextUtils.isEmpty(lastDayString)) {
            XLDataManager.put(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY, currentTime + "");
            return;
        }
        long lastDay = ConvertUtil.toLong(lastDayString);
        // 30 天的毫秒数
        long expireSpan = 30 * 86400000L;

        // Returns while less than 30 days have passed since the last run.
        if (currentTime - lastDay < expireSpan) {
            return;
        }
        long thirtyDaysAgo = currentTime - expireSpan;
        // 毫秒转秒
        long thirtyDaysAgoBySec = thirtyDaysAgo / 1000L;
        XLDataBaseManager.getInstance().deleteDataLessThan(ImageCacheEntity.class, "cacheEndTime", thirtyDaysAgoBySec);
        // The stored time moves forward only after the delete call has returned.
        XLDataManager.put(XLDataType.Cache, IMAGE_CLEAN_LAST_DAY_KEY, currentTime + "");
    }

    @Override
    public void insertOrUpdate(String url, int frameCount, long duration) {
        // The stored row is keyed by the hashed URL. query looks rows up by that same hash, so a
        // repeat call for the same URL replaces the earlier row.
        String encryptUrl = encryptUrl(url);
        ImageCacheEntity entity = new ImageCacheEntity();
        entity.setImageUrl(encryptUrl);
        entity.setTickCount(frameCount);
        // The value passed in as duration is stored as cacheEndTime, and clearExpiredRecord
        // compares that column against a time in seconds.
        entity.setCacheEndTime(duration);
        XLDataBaseManager.getInstance().insertOrReplace(entity);
    }

    @Override
    public ImageCacheTinyEntity query(String url) {
        String encryptUrl = encryptUrl(url);
        ImageCacheEntity entity = XLDataBaseManager.getInstance().queryById(ImageCacheEntity.class, encryptUrl);

        // Returns null when this URL has no record.
        if (entity == null) {
            return null;
        }

        ImageCacheTinyEntity result = new ImageCacheTinyEntity();
        result.cacheEndTime = entity.getCacheEndTime();
        result.tickCount = entity.getTickCount();

        return result;
    }

    @Override
    public void deleteCache(String url) {
        String encryptUrl = encryptUrl(url);
        // Only the key is set, which is enough to identify the row for deletion.
        ImageCacheEntity entity = new ImageCacheEntity();
        entity.setImageUrl(encryptUrl);
        XLDataBaseManager.getInstance().delete(entity);
    }

    /**
     * The same URL always maps to the same key. URLs that differ in any character, including
     * letter case, map to different keys.
     */
    private String encryptUrl(String url) {
        return MD5Util.md5(url);
    }

    @Override
    public String[] getWhiteHostList() {
        return WHITE_HOST;
    }
}

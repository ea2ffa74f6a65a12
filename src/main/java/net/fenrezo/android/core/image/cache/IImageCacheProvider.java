package net.fenrezo.android.core.image.cache;

/**
 * Where ImageHttpCacheManager keeps, per image URL, until when it is cached and how often it was
 * renewed; and which hosts it tracks.
 */
public interface IImageCacheProvider {

    void insertOrUpdate(String url, int tickCount, long cacheEndTime);

    ImageCacheTinyEntity query(String url);

    void deleteCache(String url);

    String[] getWhiteHostList();
}

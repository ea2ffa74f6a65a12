package net.fenrezo.android.core.image.cache;

/**
 * The cache state of one image URL: the end of its cache time (seconds) and how often it was
 * renewed.
 */
public class ImageCacheTinyEntity {
    public long cacheEndTime;
    public int tickCount;
}

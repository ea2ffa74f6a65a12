package net.fenrezo.greendao.entity;

/**
 * An image URL under its own cache policy: until when it is cached and how often it was used.
 */
public class ImageCacheEntity {

    private String imageUrl;
    private long cacheEndTime;
    private int tickCount;

    public ImageCacheEntity() {
    }

    public ImageCacheEntity(String imageUrl, long cacheEndTime, int tickCount) {
        this.imageUrl = imageUrl;
        this.cacheEndTime = cacheEndTime;
        this.tickCount = tickCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public void setCacheEndTime(long cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }
}

/*
 * A process-wide singleton that tracks HTTP cache expiry for image URLs whose host is on the
 * storage provider's whitelist. insertOrUpdate(Response) turns a response's Cache-Control max-age
 * into an expiry time in epoch seconds and stores it with a tick counter. generateSignature reads
 * that record; once it has expired, it increments the counter and marks the end time
 * CACHE_INVALIDATE, and it appends the counter to the URL so the image key changes and forces a
 * refetch. The next tracked response stores a fresh expiry and keeps the counter. Until
 * setImageCacheStorage supplies a provider, the methods that use it do nothing, return null, or
 * return the URL unchanged.
 */
package net.fenrezo.android.core.image.cache;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Date;

import okhttp3.Response;

/**
 * description 图片Http缓存过期管理
 * 用法:
 * 1.指定一个http服务器列表,对其http返回数据做cache control解析,生成过期时间贴给每张图
 * 2.每次判断下过期时间,如果过期,给图片url后缀更新一个数字,造成图片url变了,变相的实现图片更新
 * <p>
 * 属于增量更新 且 给一个初始值到 cache control中,控制cache control的取值范围
 */
public class ImageHttpCacheManager {

    //永不过期,毕竟这里也是增量更新
    /**
     * 1分钟 = 60s
     * 1个小时 = 3600s
     * 1天 = 86400s
     * 1周 = 604800s
     * 30天 = 2592000s
     */
    public static final long CACHE_SERVER_FOREVER_FLAG = 2592000;
    /**
     * Stored as the end time right after a bump; it marks an entry that has expired and is waiting
     * for a new response, and it keeps such a row from counting as expired again.
     */
    public static final long CACHE_INVALIDATE = -1;

    private static final ImageHttpCacheManager ourInstance = new ImageHttpCacheManager();

    private IImageCacheProvider mImageCacheStorage;

    private ImageHttpCacheManager() {
    }

    public static ImageHttpCacheManager getInstance() {
        return ourInstance;
    }

    public void insertOrUpdate(Response response) {
        if (mImageCacheStorage == null) {
            return;
        }
        if (response == null) {
            return;
        }

        String url = response.request().url().toString();

        if (!trackHttpCache(url)) {
            return;
        }

        // A missing header, no max-age directive or a value that does not parse all yield -1 here.
        String cacheTime = findCacheMaxAge(response);
        long cacheTimeLong = parseCacheText(cacheTime);

        //未取到有效的max-age时,按永不过期处理
        if (cacheTimeLong <= 0) {
            cacheTimeLong = CACHE_SERVER_FOREVER_FLAG;
        }

        //如果表中没有这张图片记录,不处理,表中有记录,更新其过期时间 与 cache control声明的过期时间
        if (cacheTimeLong >= CACHE_SERVER_FOREVER_FLAG
                && mImageCacheStorage.query(url) == null) {
            return;
        }

        // Both the stored expiry and the check in generateSignature use epoch seconds.
        long cacheEndTime = new Date().getTime() / 1000 + cacheTimeLong;
        insertOrUpdate(url, cacheEndTime);
    }

    public void deleteCache(String url) {
        if (mImageCacheStorage == null) {
            return;
        }
        mImageCacheStorage.deleteCache(url);
    }

    public ImageCacheTinyEntity query(String url) {

        if (mImageCacheStorage == null) {
            return null;
        }

        return mImageCacheStorage.query(url);
    }

    public void setImageCacheStorage(IImageCacheProvider imageCacheStorage) {
        mImageCacheStorage = imageCacheStorage;
    }

    /**
     * Keeps the existing tickCount, so a new expiry never resets the URL suffix; a URL with no
     * record starts at 0.
     */
    private void insertOrUpdate(String url, long cacheEdTime) {
        if (mImageCacheStorage == null) {
            return;
        }
        ImageCacheTinyEntity tinyEntity = mImageCacheStorage.query(url);
        int tickCount = 0;
        if (tinyEntity != null) {
            tickCount = tinyEntity.tickCount;
        }
        mImageCacheStorage.insertOrUpdate(url, tickCount, cacheEdTime);
    }

    /**
     * Package-private; called by ImageCacheSignature to build cache keys.
     */
    String generateSignature(String url) {

        if (mImageCacheStorage == null) {
            return url;
        }

        if (!trackHttpCache(url)) {
            return url;
        }

        ImageCacheTinyEntity tinyEntity = mImageCacheStorage.query(url);

        //表中没有,初始化默认是从0开始
        if (tinyEntity == null) {
            return url;
        }
        long mCurrentSeconds = new Date().getTime() / 1000;

        //如果过期了,表示本地缓存过期了,需要重新从网络上请求新图片,通过给url后面拼一个数字
        //给改为-1, 表示无效缓存, 不然无法区分 1.表中无缓存数据 2.过期时间无效(因为从网络上返回过期时间大于 CACHE_SERVER_FOREVER_FLAG)
        if (tinyEntity.cacheEndTime != CACHE_INVALIDATE && mCurrentSeconds >= tinyEntity.cacheEndTime) {
            int newCount = tinyEntity.tickCount + 1;
            //此处成功后,网络在跟着更新新的cache control,就会更新过期时间
            //此处是没有问题的, 失败的话因为cacheEndTime 满足过期标准,过不久就会从网络上取到,就成功
            mImageCacheStorage.insertOrUpdate(url, newCount, CACHE_INVALIDATE);
            // The counter is appended with no separator.
            return url + newCount;
        }

        //未过期,不需url适配
        if (tinyEntity.tickCount == 0) {
            return url;
        }
        return url + tinyEntity.tickCount;
    }

    //-----------------------------------------------------------------------------------------------

    private boolean trackHttpCache(String url) {
        // Only URLs with a host are tracked; a relative path parses with no host.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        //host == null 表示不是http开头
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        String[] whiteHostList = mImageCacheStorage.getWhiteHostList();
        boolean isContain = false;

        // Hosts are matched case-insensitively against each whitelist entry.
        for (String whiteHost : whiteHostList) {
            if (host.equalsIgnoreCase(whiteHost)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Nullable
    private String findCacheMaxAge(Response response) {
        // OkHttp looks up header names case-insensitively.
        String cacheText = response.header("cache-control");
        if (TextUtils.isEmpty(cacheText)) {
            return null;
        }
        // For "public, max-age=600" the second piece is " max-age=600", which yields "600". The
        // first piece that contains max-age and has a non-empty value after "=" wins.
        String[] splitArray = cacheText.split(",");
        for (String split : splitArray) {
            if (split.contains("max-age")) {
                String[] pair = split.split("=");
                String maxAge = pair.length > 1 ? pair[1] : null;

                if (!TextUtils.isEmpty(maxAge)) {
                    return maxAge;
                }
            }
        }
        return null;
    }

    //解析max-age的秒数,失败返回-1
    private long parseCacheText(String cacheText) {
        // A null or non-numeric value throws NumberFormatException, which is caught and turned
        // into -1.
        try {
            return Long.parseLong(cacheText);
        } catch (Exception ex) {
            return -1;
        }
    }
}

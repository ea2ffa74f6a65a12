/*
 * A Glide cache key whose identity is the signature string that ImageHttpCacheManager gives for
 * the URL at construction. Once an entry expires, that string carries a counter, so the disk key
 * and equality change and Glide loads the image again.
 */
package net.fenrezo.android.core.image.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class ImageCacheSignature implements Key {
    private String mImageUrl;

    public ImageCacheSignature(String imageUrl) {
        //key 为 url + n,n 表示第几次更新
        mImageUrl = ImageHttpCacheManager.getInstance().generateSignature(imageUrl);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(mImageUrl.getBytes());
    }

    @Override
    public int hashCode() {
        return mImageUrl.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageCacheSignature
                && TextUtils.equals(mImageUrl, ((ImageCacheSignature) obj).mImageUrl);
    }
}

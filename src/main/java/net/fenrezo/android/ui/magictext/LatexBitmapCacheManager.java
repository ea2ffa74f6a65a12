/*
 * Process-wide cache of at most three formula bitmaps, keyed by source text. The bitmaps are held
 * through weak references, so the garbage collector can still reclaim them. mSourceList records
 * insertion order and decides which entry is evicted; mBitmapCacheList holds the references.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 公式位图内存缓存类
 */
public class LatexBitmapCacheManager {
    private static final int MAX_COUNT = 3;
    private LinkedList<String> mSourceList;
    private HashMap<String, WeakReference<Bitmap>> mBitmapCacheList;
    private static final LatexBitmapCacheManager ourInstance = new LatexBitmapCacheManager();
    /**
     * Measured in whole megabytes. Setting 0 makes every addBitmap fail, since the quotient is
     * never below 0.
     */
    private int mLimitBitmapSizeMB = 1;


    private LatexBitmapCacheManager() {
        mSourceList = new LinkedList<>();
        mBitmapCacheList = new HashMap<>(MAX_COUNT);
    }

    public static LatexBitmapCacheManager getInstance() {
        return ourInstance;
    }

    public void setLimitBitmapSizeMB(int limitBitmapSizeMB) {
        mLimitBitmapSizeMB = limitBitmapSizeMB;
    }

    public boolean addBitmap(String source, Bitmap bitmap) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        if (bitmap == null || bitmap.getByteCount() == 0) {
            return false;
        }
        //不能超过缓存指定大小
        if (((bitmap.getByteCount() / 1024) / 1024) >= mLimitBitmapSizeMB) {
            return false;
        }

        // Removing an existing key first means re-adding a source moves it to the newest end
        // instead of evicting another entry.
        mSourceList.remove(source);
        if (mSourceList.size() >= MAX_COUNT) {
            String lastSource = mSourceList.removeFirst();
            mBitmapCacheList.remove(lastSource);
        }
        mSourceList.addLast(source);
        mBitmapCacheList.put(source, new WeakReference<>(bitmap));
        return true;
    }

    /**
     * Reading does not refresh an entry's place, so eviction follows insertion order only.
     */
    public Bitmap getBitmap(String source) {
        if (TextUtils.isEmpty(source)) return null;
        if (mBitmapCacheList.containsKey(source)) {
            if (CommonUtil.isRefNotNull(mBitmapCacheList.get(source))) {
                return mBitmapCacheList.get(source).get();
            } else {
                // A cleared reference is pruned from both structures, so it no longer takes one of
                // the three places.
                mBitmapCacheList.remove(source);
                if (mSourceList.contains(source)) {
                    mSourceList.remove(source);
                }
            }
        }
        return null;
    }

    public void clear() {
        mSourceList.clear();
        mBitmapCacheList.clear();
    }
}

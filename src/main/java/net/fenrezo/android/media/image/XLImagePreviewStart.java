/*
 * Collects the images for XLImagePreviewActivity and writes them into its launch state. Callers
 * either pass ThumbViewInfo objects or use the deprecated parallel lists of original and thumbnail
 * URLs. initIntent turns any original URLs into ThumbViewInfos, pairing thumbnails by index. The
 * finished list is handed over through an XLGlobalManager temp variable, while the intent carries
 * only the start index. setThumbViewInfos clears both URL lists, and the URL setters clear the
 * stored infos, so those two styles do not mix; original and thumbnail URL lists can be combined.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLImagePreviewStart extends ActivityStarterCreator {
    public static final String PARAM_THUMB_VIEW_INFO = "PARAM_THUMB_VIEW_INFO";
    public static final String PARAM_IMAGE_INDEX = "PARAM_IMAGE_INDEX";

    /**
     * Runs parallel to mOriginImgUrlList by index; stays null until a thumbnail setter runs.
     */
    @Nullable
    @Deprecated
    private ArrayList<String> mThumbImageUrlList;
    @NonNull
    @Deprecated
    private final ArrayList<String> mOriginImgUrlList = new ArrayList<>();

    @NonNull
    private final ArrayList<ThumbViewInfo> mThumbViewInfos = new ArrayList<>();

    /**
     * setCurIndex keeps this at 0 or above; it is not checked against the list size here.
     */
    private int mCurIndex = 0;

    public XLImagePreviewStart(Activity activity) {
        super(activity);
    }

    public XLImagePreviewStart(Context context) {
        super(context);
    }

    public XLImagePreviewStart(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected Class<? extends Activity> getIntentClass() {
        return XLImagePreviewActivity.class;
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        super.initIntent(intent);

        // With 3 original URLs and 3 thumbnails, infos pair the i-th of each. With 3 originals and
        // 2 thumbnails, all three infos get a null thumbnail, because only equal sizes count as
        // hasThumbs.
        if (!mOriginImgUrlList.isEmpty()) {
            int size = mOriginImgUrlList.size();
            boolean hasThumbs = mThumbImageUrlList != null && mThumbImageUrlList.size() == size;
            for (int i = 0; i < size; i++) {
                mThumbViewInfos.add(new ThumbViewInfo(mOriginImgUrlList.get(i)
                        , hasThumbs ? mThumbImageUrlList.get(i) : null));
            }
        }
        // The list goes through a global temp variable under PARAM_THUMB_VIEW_INFO instead of
        // intent extras; only the index is put into the intent.
        XLGlobalManager.getInstance().putTempVariable(PARAM_THUMB_VIEW_INFO, mThumbViewInfos);
        intent.putExtra(PARAM_IMAGE_INDEX, mCurIndex);
    }

    public XLImagePreviewStart setCurIndex(int currentIndex) {
        // A negative index becomes 0, so -1 yields 0.
        mCurIndex = currentIndex < 0 ? 0 : currentIndex;
        return this;
    }

    private void resetOriginImagUrlList() {
        mOriginImgUrlList.clear();
        mThumbViewInfos.clear();
    }

    /**
     * Clearing mThumbViewInfos means setting thumbnails discards any infos stored before; count is
     * used only as the initial capacity when the list is first created.
     */
    @NonNull
    private List<String> initThumbImageUrlList(int count) {
        mThumbViewInfos.clear();
        if (mThumbImageUrlList == null) {
            mThumbImageUrlList = new ArrayList<>(count);
        } else {
            mThumbImageUrlList.clear();
        }
        return mThumbImageUrlList;
    }

    @Deprecated
    public XLImagePreviewStart setOriginImgUrlList(@Nullable List<String> originImgUrls) {
        resetOriginImagUrlList();
        if (originImgUrls != null) {
            mOriginImgUrlList.addAll(originImgUrls);
        }
        return this;
    }

    @Deprecated
    public XLImagePreviewStart setThumbImageUrlList(@Nullable List<String> thumbImgUrls) {
        if (thumbImgUrls != null) {
            initThumbImageUrlList(thumbImgUrls.size()).addAll(thumbImgUrls);
        } else {
            // A null list leaves the thumbnail list empty, so initIntent pairs no thumbnails with
            // any original URL.
            initThumbImageUrlList(1);
        }
        return this;
    }

    @Deprecated
    public XLImagePreviewStart setOriginImageUrl(String imgUrl) {
        resetOriginImagUrlList();
        // A null or empty URL leaves the original list empty, so initIntent builds nothing from
        // URLs.
        if (!TextUtils.isEmpty(imgUrl)) {
            mOriginImgUrlList.add(imgUrl);
        }
        return this;
    }

    @Deprecated
    public XLImagePreviewStart setThumbImageUrl(String thumbImgUrl) {
        List<String> thumbUrls = initThumbImageUrlList(1);
        // An empty thumbnail leaves the list at size 0, which does not match a single original
        // URL, so that info gets a null thumbnail.
        if (!TextUtils.isEmpty(thumbImgUrl)) {
            thumbUrls.add(thumbImgUrl);
        }
        return this;
    }

    public XLImagePreviewStart setThumbViewInfos(List<ThumbViewInfo> thumbViewInfos) {
        // Clearing the deprecated URL lists here means initIntent uses only the infos given.
        resetThumbViewInfos();
        mThumbViewInfos.clear();
        // When CommonUtil.isEmpty reports the list empty, nothing is added and the preview gets an
        // empty list.
        if (!CommonUtil.isEmpty(thumbViewInfos)) {
            mThumbViewInfos.addAll(thumbViewInfos);
        }
        return this;
    }

    public XLImagePreviewStart setThumbViewInfos(ThumbViewInfo thumbViewInfo) {
        resetThumbViewInfos();
        if (thumbViewInfo != null) {
            mThumbViewInfos.add(thumbViewInfo);
        }
        return this;
    }

    /**
     * Clears both the infos and all deprecated URL state; resetOriginImagUrlList clears
     * mThumbViewInfos too.
     */
    private void resetThumbViewInfos() {
        mThumbViewInfos.clear();
        resetOriginImagUrlList();
        if (mThumbImageUrlList != null) {
            mThumbImageUrlList.clear();
        }
    }
}

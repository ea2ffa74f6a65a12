/*
 * Supplies the season text, two colors and two images for the endless-continent screen, falling
 * back to bundled defaults whenever the param gives nothing usable. Each image is cached in the
 * cache download directory under the MD5 of its URL plus the URL's extension. loadDrawable returns
 * a decoded cached file when it can; otherwise it starts a download and returns null, so the
 * caller shows the default image. The static SETUP_TASK set is shared by every instance and holds
 * the keys of downloads in progress. That set stops the same URL from being fetched twice and
 * keeps a placeholder or partly written file from being deleted. initImageRes prefetches both
 * images ahead of the bind calls.
 */
package net.fenrezo.app.learnrecord.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;

public class EndlessResourceHelper {

    /**
     * Upper bound for the season number: getSeasonIdKey turns a seasonIdKey of 5 into 3 and leaves
     * 2 as 2.
     */
    private static final int DEFAULT_SEASON_ID = 3;

    /**
     * These are fallbacks: ColorUtil.parseColor receives the two colors as defaults, and the two
     * mipmaps are shown while the matching remote image is not cached.
     */
    private static final int DEFAULT_BG_COLOR = 0xffffa82c;
    private static final int DEFAULT_TITLE_COLOR = 0xffffbb5b;
    private static final int DEFAULT_TITLE_IMAGE = R.mipmap.lr_endless_s3_title;
    private static final int DEFAULT_FULL_IMAGE = R.mipmap.lr_endless_s3_bg;


    // File keys of images currently being downloaded
    private static final Set<String> SETUP_TASK = new HashSet<>(2);


    /**
     * The cache download directory is resolved once here, and every image path is built under it.
     */
    private final String mImageDir;
    private final EndlessContinentActivityParam mParam;

    public EndlessResourceHelper(EndlessContinentActivityParam param) {
        mImageDir = XLFileManager.getDownloadDir(XLDataType.Cache);
        // A null param is replaced by an empty one, so the getters read its fields without null
        // checks.
        mParam = param == null ? new EndlessContinentActivityParam() : param;
    }

    public String getChallengeText() {
        // The clamped season number goes through numberToChinese before formatting, so the text
        // never names a season above DEFAULT_SEASON_ID.
        return String.format("无尽大陆第%s赛季", NumberUtils.numberToChinese(getSeasonIdKey()));
    }

    public int getSeasonIdKey() {
        return Math.min(mParam.seasonIdKey, DEFAULT_SEASON_ID);
    }

    @ColorInt
    public int getListTitleColor() {
        return ColorUtil.parseColor(mParam.endlessTitleColorValue, DEFAULT_TITLE_COLOR);
    }

    @ColorInt
    public int getListBgColor() {
        return ColorUtil.parseColor(mParam.endlessBGColorValue, DEFAULT_BG_COLOR);
    }

    public void bindListTitleImage(@NonNull TranslationRefreshHeader header) {
        // A null drawable means no usable cached file yet, so the header shows the bundled title
        // image until a later call finds the download.
        Drawable drawable = loadDrawable(mParam.endlessBGSmallAndroid);
        if (drawable == null) {
            header.setImageResource(DEFAULT_TITLE_IMAGE);
        } else {
            header.setImageDrawable(drawable);
        }
    }

    public void bindBackgroundImage(@NonNull View backgroundView) {
        // Uses the same fallback as the header, with endlessBGBig and the full background mipmap.
        Drawable drawable = loadDrawable(mParam.endlessBGBig);
        if (drawable == null) {
            backgroundView.setBackgroundResource(DEFAULT_FULL_IMAGE);
        } else {
            ViewCompat.setBackground(backgroundView, drawable);
        }
    }

    // Returns the cached image, or null and starts a download when it isn't usable yet
    private Drawable loadDrawable(String imageUrl) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return null;
            }

            // An existing file may still be incomplete, because downloadImageRes creates an empty
            // file before the download starts.
            File file = new File(getFilePath(imageUrl));
            if (file.exists()) {
                // The bitmap is decoded against the screen width and height as bounds.
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(file, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                } else if (isDownloading(getFileKey(imageUrl))) {
                    return null;
                }
                // Decoding failed and no download is running, so the file is treated as broken and
                // removed; the call below fetches it again.
                file.delete();
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        // Reached when the file is absent, was just deleted, or an exception was logged;
        // downloadImageRes itself skips URLs that are already downloading.
        downloadImageRes(imageUrl);
        return null;
    }

    public void initImageRes() {
        downloadImageRes(mParam.endlessBGBig);
        downloadImageRes(mParam.endlessBGSmallAndroid);
    }

    private void downloadImageRes(String imageUrl) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            String filePath = getFilePath(imageUrl);
            final File imageFile = new File(filePath);
            // Any existing file, complete or not, is never downloaded again here; only
            // loadDrawable deletes broken ones.
            if (!imageFile.exists()) {
                final String key = getFileKey(imageUrl);
                if (isDownloading(key)) {
                    return;
                }
                try {
                    // Creates the empty placeholder; an IOException is only printed, and the
                    // download still starts.
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                XLApiManager.ready().downloadFile(imageUrl, filePath, false, new XLApiCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        // Clearing the key lets loadDrawable delete the file from now on if it
                        // fails to decode.
                        downloadingComplete(key);
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        downloadingComplete(key);
                        // Removing the placeholder lets the next loadDrawable or initImageRes
                        // retry the download.
                        imageFile.delete();
                    }
                });
                setupDownloading(key);
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private String getFilePath(@NonNull String imageUrl) {
        // For a URL whose extension XLFileExtension reports as png, the path is the cache
        // directory, then the MD5 of the URL, then .png.
        return String.format("%s/%s.%s", mImageDir, getFileKey(imageUrl), XLFileExtension.getFileExtension(imageUrl));
    }

    private String getFileKey(@NonNull String imageUrl) {
        // Hashes the whole URL, so one URL always maps to the same file and key, and different
        // URLs get different ones.
        return MD5Util.md5(imageUrl);
    }

    private boolean isDownloading(String key) {
        return SETUP_TASK.contains(key);
    }

    private void setupDownloading(String key) {
        SETUP_TASK.add(key);
    }

    private void downloadingComplete(String key) {
        SETUP_TASK.remove(key);
    }
}

/*
 * Supplies theme values and background images for the endless mode screens from an
 * EndlessContinentActivityParam, falling back to built-in colors, images and season when values
 * are absent. Images are cached on disk under a name derived from the MD5 of their URL.
 * downloadImageRes fetches missing images, and loadDrawable decodes a cached file or starts a
 * download and returns null, so the caller shows a default. A static set of keys, shared by all
 * instances, marks downloads in progress so the same URL is not fetched twice at once.
 */
package net.fenrezo.android.common.endless;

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

import net.fenrezo.android.common.R;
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

public class EndlessResourceHelper {
    //endless data
    private static final int DEFAULT_BG_COLOR = 0xffffa82c;
    private static final int DEFAULT_TITLE_COLOR = 0xffffbb5b;
    private static final int DEFAULT_SEASON_ID = 3;

    public static final int DEFAULT_TITLE_IMAGE = R.mipmap.lr_endless_s3_title;
    public static final int DEFAULT_FULL_IMAGE = R.mipmap.lr_endless_s3_bg;

    /**
     * Keys are the MD5 of image URLs; an entry is added after its download starts and removed in
     * both download callbacks.
     */
    private static final Set<String> SETUP_TASK = new HashSet<>(2);

    private final EndlessContinentActivityParam mParam;
    private final String mImageDir = XLFileManager.getDownloadDir(XLDataType.Cache);

    /**
     * A null param is replaced by one built from an empty WrapperBean, so the getters never see a
     * null mParam.
     */
    public EndlessResourceHelper(EndlessContinentActivityParam param) {
        this.mParam = param == null
                ? new EndlessContinentActivityParam(new RE_SubjectIslandList.WrapperBean())
                : param;
    }

    /**
     * 标题
     */
    public String getChallengeText() {
        return String.format("无尽大陆第%s赛季", NumberUtils.numberToChinese(getSeasonIdKey()));
    }

    /**
     * 获取当前赛季
     */
    public int getSeasonIdKey() {
        // Caps the season at DEFAULT_SEASON_ID: a seasonIdKey of 5 gives 3, while 2 stays 2.
        return Math.min(mParam.seasonIdKey, DEFAULT_SEASON_ID);
    }

    /**
     * listTitleColor
     */
    @ColorInt
    public int getListTitleColor() {
        return ColorUtil.parseColor(mParam.endlessTitleColorValue, DEFAULT_TITLE_COLOR);
    }

    /**
     * 列表背景颜色
     */
    @ColorInt
    public int getListBgColor() {
        return ColorUtil.parseColor(mParam.endlessBGColorValue, DEFAULT_BG_COLOR);
    }

    //region 设置背景图
    public void bindBackgroundImage(@NonNull View target) {
        // Shows the built-in full image while the big background is still missing or downloading;
        // a later call can pick up the downloaded file.
        Drawable drawable = loadDrawable(mParam.endlessBGBig);
        if (drawable == null) {
            target.setBackgroundResource(DEFAULT_FULL_IMAGE);
        } else {
            ViewCompat.setBackground(target, drawable);
        }
    }

    public Drawable loadDrawable(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            File imageFile = new File(getFilePath(url));
            // The file can exist without decoding, because downloadImageRes creates an empty file
            // before fetching. If that key is still downloading, the method returns null and
            // waits; otherwise it treats the file as broken, deletes it and downloads again below.
            if (imageFile.exists()) {
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(imageFile, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                } else if (isDownloading(getFileKey(url))) {
                    return null;
                } else {
                    imageFile.delete();
                }
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        // Reached when the URL has no cached file, when a broken file was deleted, or after an
        // exception; the download runs in the background and this call still returns null.
        downloadImageRes(url);
        return null;
    }


    public void initImageRes() {
        //1.大图
        downloadImageRes(mParam.endlessBGBig);

        //2.小图
        downloadImageRes(mParam.endlessBGSmallAndroid);
    }

    private void downloadImageRes(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String filePath = getFilePath(url);
            final File imageFile = new File(filePath);
            // An existing file counts as done, so a file left by an interrupted download is only
            // retried through loadDrawable, which deletes undecodable files.
            if (imageFile.exists()) {
                //图片已经存在，不再处理
                return;
            }
            final String key = getFileKey(url);
            if (isDownloading(key)) {
                //被别的task处理中，不需要重复处理
                return;
            }


            // Creating the empty file first makes imageFile.exists() true during the download,
            // which loadDrawable relies on together with isDownloading.
            try {
                //创建文件
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            XLApiManager.ready().downloadFile(url, filePath, false, new XLApiCallback<File>() {
                @Override
                public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                    downloadingComplete(key);
                }

                @Override
                public void onFailure(XLCall<File> call, Throwable throwable) {
                    downloadingComplete(key);
                    // Deleting the file on failure lets a later call start a fresh download.
                    imageFile.delete();
                }
            });
            setupDownloading(key);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private String getFilePath(@NonNull String image) {
        // Builds the cache path from the download cache dir, the MD5 of the URL and the URL's
        // extension, so the same URL always maps to the same file.
        return String.format("%s/%s.%s", mImageDir, getFileKey(image), XLFileExtension.getFileExtension(image));
    }

    private String getFileKey(@NonNull String image) {
        return MD5Util.md5(image);
    }

    private boolean isDownloading(String key) {
        return SETUP_TASK.contains(key);
    }

    private void downloadingComplete(String key) {
        SETUP_TASK.remove(key);
    }

    private void setupDownloading(String key) {
        SETUP_TASK.add(key);
    }
}

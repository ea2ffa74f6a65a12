/*
 * Drives a splash screen. It fills the area and school labels from the login state, fetches splash
 * image metadata from a local cache and from the network, and then shows a stored image, a
 * fallback drawable or only the labels. Images are stored under a splash directory and named by
 * the MD5 of their URL. They are downloaded in the background for later launches, and other files
 * in that directory are deleted once an image is shown. bindAnimView() must run before
 * getSplashImage(), because the image callbacks write to the bound views.
 */
package net.fenrezo.android.extension.helper;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.ExtensionApi;

public class SplashHelper {

    /**
     * Directory of downloaded splash images; deleteExpirationFile() treats every other entry in it
     * as stale.
     */
    private static final String SPLASH_PATH = XLFileManager.getDownloadDir(XLDataType.Cache) + "/splash/";

    private static final int SCREEN_1080 = 1080;
    /**
     * Image type codes sent to the server; getImageType() picks one from the screen width.
     */
    private static final int IMAGE_720 = 3;
    private static final int IMAGE_2K = 4;
    private static final int IMAGE_1080 = 5;

    public static final String RESULT_SPLASH = "RESULT_SPLASH";

    private ImageView mIvSplashBG;
    private TextView mTvAreaName;
    private TextView mTvBrandName;
    private TextView mTvSchoolName;
    private int mIdResId;

    /**
     * Set by the first initSplashImg() call, so only one of the cache and network callbacks
     * decides what is shown.
     */
    private boolean mHasInited;
    /**
     * Candidate local image for this splash; null when no usable URL is known.
     */
    private File mFile;

    /**
     * 传入广告的控件，广告所需文字会赋值进去并根据屏幕宽度对文字字体大小进行调整
     */
    public void bindAnimView(ImageView ivSplashBG, TextView tvAreaName, TextView tvBrandName, TextView tvSchoolName) {
        mIvSplashBG = ivSplashBG;
        mTvAreaName = tvAreaName;
        mTvBrandName = tvBrandName;
        mTvSchoolName = tvSchoolName;

        setTextViewText(tvAreaName, LoginManager.getInstance().getAreaName());

        // Parents see their child's school name, education accounts see the relative name, and all
        // other users see their own school name.
        String schoolName = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolName() : LoginManager.getInstance().isEducation() ? LoginManager.getInstance().getRelativeName() : LoginManager.getInstance().getSchoolName();
        setTextViewText(tvSchoolName, schoolName);
    }

    private void setTextViewText(TextView textView, String value) {
        // An empty value leaves the view's current text and size unchanged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        textView.setText(applyLetterSpacing(value));
        calculateTextSize(textView);
    }

    private void getSplashImageFromCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache, "system/startupImage" + RESULT_SPLASH, new IXLDataRequest.DataCallBack<RE_SplashImage>() {
            @Override
            public void onGetData(@Nullable RE_SplashImage data) {
                if (data == null) {
                    mFile = null;
                    initSplashImg(true);
                } else {
                    //图片文件可能由于某种原因被清空了，此处只检查是否存在
                    checkFileExist(data.imageUrl, false);
                    initSplashImg(data.isDisplay);
                }
            }
        });
    }

    private void getSplashImageFromNet() {
        ExtensionApi.ready.getSplashImage(RESULT_SPLASH, getImageType()).request(new ReqCallBack<RE_SplashImage>() {
            @Override
            public void onReqSuccess(RE_SplashImage response) {
                // If the file is not there yet, the download runs in the background, and the
                // initSplashImg call below falls back unless the file already exists.
                checkFileExist(response.imageUrl, true);

                initSplashImg(response.isDisplay);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On network failure the labels are shown with the fallback image, unless the
                // cache callback has already initialised the screen.
                mFile = null;
                initSplashImg(true);
            }
        });
    }

    /**
     * Both lookups run. Whichever callback reaches initSplashImg first sets the views; the later
     * one can still set mFile and start a download.
     */
    public void getSplashImage() {
        getSplashImageFromCache();
        getSplashImageFromNet();
    }

    private void checkFileExist(String imgUrl, boolean isNeedDownload) {
        if (TextUtils.isEmpty(imgUrl)) {
            mFile = null;
            return;
        }
        // Example: a URL with extension "jpg" maps to SPLASH_PATH, a slash, the MD5 of the URL and
        // ".jpg". downloadImage() rebuilds the same name.
        String saveFileName = String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(imgUrl), XLFileExtension.getFileExtension(imgUrl));
        mFile = new File(saveFileName);
        if (isNeedDownload && !mFile.exists()) {
            downloadImage(imgUrl);
        }
    }

    private void downloadImage(String imgUrl) {
        String saveFileName = String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(imgUrl), XLFileExtension.getFileExtension(imgUrl));
        // Passes a null callback, so completion and failure are not observed here.
        XLApiManager.ready().downloadFile(imgUrl, saveFileName, false, null);
    }

    private void initSplashImg(boolean showTextView) {
        if (mHasInited) {
            return;
        }
        mHasInited = true;

        //加载保存的图片
        boolean hasLocalPic = mFile != null && mFile.exists();
        if (hasLocalPic) {
            // Uses 1920 as the decode height when the reported height is zero or negative.
            int screenHeight = DisplayUtil.getScreenHeight() <= 0 ? 1920 : DisplayUtil.getScreenHeight();
            Bitmap bitmap = BitmapUtil.getBitmapFromFile(mFile, DisplayUtil.getScreenWidth(), screenHeight);
            mIvSplashBG.setImageBitmap(bitmap);
            mIvSplashBG.setVisibility(View.VISIBLE);
            //顺手删除未使用本地图
            deleteExpirationFile();
            changeTotalTextViewVisible(showTextView);
        } else if (mIdResId != 0) {//加载设置好的资源图
            mIvSplashBG.setImageResource(mIdResId);
            mIvSplashBG.setVisibility(View.VISIBLE);
            changeTotalTextViewVisible(true);
        } else {
            changeTotalTextViewVisible(true);
        }
    }

    private void changeTotalTextViewVisible(boolean show) {
        mTvAreaName.setVisibility(show ? View.VISIBLE : View.GONE);
        // The brand label follows the area label and is hidden when the area text is empty.
        mTvBrandName.setVisibility(show && !TextUtils.isEmpty(mTvAreaName.getText()) ? View.VISIBLE : View.GONE);
        mTvSchoolName.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only the file being shown; every other entry in the splash directory is deleted.
     */
    private void deleteExpirationFile() {
        if (mFile == null) {
            return;
        }
        File dir = new File(SPLASH_PATH);
        if (!dir.isDirectory()) {
            return;
        }
        List<File> deleteList = new ArrayList<>();
        File[] files = dir.listFiles();
        String validPath = mFile.getPath();
        for (int i = 0; i < files.length; i++) {
            File item = files[i];
            if (!TextUtils.equals(item.getPath(), validPath)) {
                deleteList.add(item);
            }
        }
        for (File item : deleteList) {
            item.delete();
        }
    }

    /**
     * 给字体间添加空格
     */
    private String applyLetterSpacing(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            stringBuilder.append(content.charAt(i));
            // Example: "abc" becomes "a b c", with no trailing space.
            if (i + 1 < content.length()) {
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    private void calculateTextSize(TextView textView) {
        Paint paint = textView.getPaint();
        float textSize = textView.getTextSize();
        int sideOffset = DisplayUtil.dip2px(20);
        int boundsWidth = DisplayUtil.getScreenWidth() - sideOffset;
        // Shrinks the text one pixel at a time until it fits the screen width minus 20 dp.
        // setTextSize updates the same Paint that is measured again.
        while (paint.measureText(textView.getText().toString()) > boundsWidth) {
            textSize -= 1;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setIdResId(int idResId) {
        mIdResId = idResId;
    }

    /**
     * Example: a width of 720 gives IMAGE_720, exactly 1080 gives IMAGE_1080, and 1440 gives
     * IMAGE_2K.
     */
    public Integer getImageType() {
        int screenWidth = DisplayUtil.getScreenWidth();
        if (screenWidth < SCREEN_1080) {
            return IMAGE_720;
        } else if (screenWidth == SCREEN_1080) {
            return IMAGE_1080;
        } else {
            return IMAGE_2K;
        }
    }

    /**
     * Response body: imageUrl locates the image, and isDisplay decides whether the text labels are
     * shown with it.
     */
    public static class RE_SplashImage extends RE_Result {
        public String imageUrl;
        public boolean isDisplay;
    }
}

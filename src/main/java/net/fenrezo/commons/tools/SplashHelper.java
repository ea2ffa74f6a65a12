/*
 * Sets up the splash screen. It fetches splash image info from the server, caches the image on
 * disk under a name derived from its URL, and then shows one of two things: the cached image with
 * a fade, or, with no image, the user's school and name as text with a fade followed by a slide.
 * bindAnimView must run before getSplashImage, because initSplashImg uses the bound views and the
 * animators bindAnimView creates. setIdResId must also be called before then to have any effect.
 * One AnimatorSet is shared by every step and reports its end to the registered
 * SplashAnimListener.
 */
package net.fenrezo.commons.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.model.RE_SplashImage;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.http.XLApiManager;

public class SplashHelper {
    /**
     * Directory for cached splash images. The path ends with a slash and the format strings add
     * another. Whenever a cached image is shown, every other file in this directory is deleted.
     */
    private final static String SPLASH_PATH = CacheFileUtils.getDownLoadsRootPath() + "/splash/";


    private ImageView mImageView;
    /**
     * Created in bindAnimView; both are null until it runs.
     */
    private ObjectAnimator mAlphaAnimator, mTransXAnimator;
    private TextView mTextViewSchool, mTextViewName;
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Cache file for the current splash URL. It is null when the server gave no URL or the request
     * failed, and it is set in getSplashImage just before initSplashImg reads it.
     */
    private File mFile;
    /**
     * Drawable shown in the text branch. The default of 0 means none, so the ImageView keeps
     * whatever it already shows.
     */
    private int mIdResId;
    private LinearLayout mLinearLayout;

    private SplashAnimListener mSplashAnimListener;

    public interface SplashAnimListener {
        void onAnimationEnd();
    }

    public void bindAnimView(ImageView imageView, LinearLayout linearLayout, TextView schoolNameView, TextView nameView) {
        mImageView = imageView;
        mTextViewSchool = schoolNameView;
        mTextViewName = nameView;
        mLinearLayout = linearLayout;

        // The image fades from alpha 0 to 1 over 1000 ms. The text container gets a translation
        // animator built from 300 dp and 0, which plays after the fade only in the text branch.
        mAlphaAnimator = AnimUtil.generateAlphaAnimator(mImageView, 1000L, 0, 1);
        mTransXAnimator = AnimUtil.generateTranslationXAnim(linearLayout, DisplayUtil.dip2px(300), 0);
        mTransXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // If the container is GONE when the slide runs, it is made visible on the slide's
                // first frame, so it appears together with the slide.
                if (mLinearLayout.getVisibility() == View.GONE) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Listeners are cleared first so that calling bindAnimView again does not make
        // SplashAnimListener fire more than once per run.
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once the whole sequence has ended. With no listener set, the end goes
                // unnoticed.
                if (mSplashAnimListener != null) {
                    mSplashAnimListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void getSplashImage() {
        BaseApi.ready.getSplashImage().request(new ReqCallBack<RE_SplashImage>() {
            @Override
            public void onReqSuccess(RE_SplashImage result) {
                if (TextUtils.isEmpty(result.imageUrl)) {
                    mFile = null;
                } else {
                    // The file name is the MD5 of the URL plus the URL's extension, so the same
                    // URL always maps to the same cache file and a new URL to a new one.
                    // downloadImage builds the same path and must stay in step with this line.
                    mFile = new File(String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(result.imageUrl), XLFileExtension.getFileExtension(result.imageUrl)));
                    if (!mFile.exists()) {
                        downloadImage(result.imageUrl);
                    }
                }
                // Runs right after the download is started, so the image is shown only if the file
                // exists at the moment initSplashImg checks it; otherwise the text branch is used.
                initSplashImg();
            }

            @Override
            public void onReqFailed(String msg) {
                // A failed request falls back to the text branch.
                mFile = null;
                initSplashImg();
            }
        });
    }


    private void downloadImage(String url) {
        String filePath = String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(url), XLFileExtension.getFileExtension(url));
        // No callback is passed, so nothing here reacts when the download finishes. The file only
        // takes effect when a later getSplashImage finds it already on disk.
        XLApiManager.ready().downloadFile(url, filePath, false, null);
    }

    private void initSplashImg() {
        // Image branch. The school text is hidden and the image's margins are cleared. mImageView
        // must sit in a FrameLayout, since its layout params are cast to FrameLayout.LayoutParams.
        // The bitmap is decoded for the screen size, older cached files are removed, and only the
        // fade is queued.
        if (mFile != null && mFile.exists()) {
            mTextViewSchool.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageBitmap(BitmapUtil.getBitmapFromFile(mFile, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()));
            deleteExpirationFile();
            mAnimatorSet.playSequentially(mAlphaAnimator);
        } else {
            String showName = "";
            String schoolName = "";
            // Parents see the child's school and the child's name with a fixed suffix. Teachers
            // see their own name with another suffix, and other users see their plain name. If
            // either value is missing, the container is hidden and both strings stay empty.
            if (LoginManager.getInstance().isParent()) {
                if (!TextUtils.isEmpty(SettingUtil.getChildSchoolName()) && !TextUtils.isEmpty(SettingUtil.getChildName())) {
                    showName = String.format("%s家长", SettingUtil.getChildName());
                    schoolName = SettingUtil.getChildSchoolName();
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(LoginManager.getInstance().getSchoolName()) && !TextUtils.isEmpty(LoginManager.getInstance().getUserName())) {
                    showName = LoginManager.getInstance().isTeacher() ? String.format("%s老师", LoginManager.getInstance().getUserName()) : LoginManager.getInstance().getUserName();
                    schoolName = LoginManager.getInstance().getSchoolName();
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }

            // Only when both strings are set is the text spaced out, shrunk to fit, and the fade
            // plus slide queued; otherwise nothing is queued before start.
            if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(showName)) {
                mTextViewSchool.setText(applyLetterSpacing(schoolName));
                mTextViewName.setText(applyLetterSpacing(showName));
                calculateTextSize(mTextViewSchool);
                calculateTextSize(mTextViewName);
                if (mIdResId != 0) {
                    mImageView.setImageResource(mIdResId);
                }
                mAnimatorSet.playSequentially(mAlphaAnimator, mTransXAnimator);
            }
        }

        // Runs in both branches, and the end listener relies on this start.
        mAnimatorSet.start();
    }

    private void deleteExpirationFile() {
        // Called only from the image branch, where mFile is non-null and exists.
        File file = new File(SPLASH_PATH);
        if (file.isDirectory()) {
            // The directory is listed once and every entry except the current file is deleted.
            // Example: [a, keep, b] deletes a, keeps keep, then deletes b.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                if (!TextUtils.equals(file1.getPath(), mFile.getPath())) {
                    file1.delete();
                }
            }
        }
    }

    public void setSplashAnimListener(SplashAnimListener splashAnimListener) {
        mSplashAnimListener = splashAnimListener;
    }

    /**
     * Puts one space between characters and none at the ends. "abc" gives "a b c", a single
     * character comes back unchanged, and an empty string gives an empty one.
     */
    private String applyLetterSpacing(String content) {
        StringBuilder resultText = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            resultText.append(content.charAt(i));
            if (i + 1 < content.length()) {
                resultText.append(" ");
            }
        }
        return resultText.toString();
    }

    /**
     * Lowers the text size one pixel at a time until the text measures no wider than the screen
     * width minus 40 px. setTextSize updates the view's Paint, so each pass measures at the new
     * size. Example: on a 1080 px wide screen the limit is 1040 px, so text measuring 1100 px
     * keeps shrinking until it fits.
     */
    private void calculateTextSize(TextView textView) {
        Paint paint = textView.getPaint();
        float textSize = textView.getTextSize();
        while (paint.measureText(textView.getText().toString()) > DisplayUtil.getScreenWidth() - 40) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSize);
        }
    }

    public void setIdResId(int resId) {
        mIdResId = resId;
    }
}

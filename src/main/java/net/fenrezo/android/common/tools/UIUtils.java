/*
 * Static view helpers: the soft keyboard, ripple backgrounds, Snackbar text colour, icons and
 * thumbnails for resources and local videos, layout-size and position callbacks, unwrapping a
 * context to its activity, and screen geometry. The only shared state is the play-icon bitmap,
 * kept in XLGlobalManager under PLAY_ICON_KEY; cachePlayIcon fills it and getPlayIcon and the
 * video-thumbnail task read it. Slow work runs in XLTask: doInBackground builds bitmaps and
 * onSuccess applies them. Helpers that need a measured view wait for a one-shot global-layout
 * listener when the view has no width yet.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;

public class UIUtils {
    /**
     * Key of the scaled play-icon bitmap in XLGlobalManager's temporary variables, shared by
     * cachePlayIcon and getPlayIcon.
     */
    private static final String PLAY_ICON_KEY = "PLAY_ICON_KEY";

    public static void showInputMethod(Context context, View view) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.showSoftInput(view, 0);
        }
    }

    public static void hideSoftKeyboard(Activity context) {
        // Any exception, including one from a missing input-method service, is printed and
        // swallowed, so callers never see a failure.
        try {
            // With no focused view, or a focused view not yet attached to a window, there is
            // nothing to hide from and the call does nothing.
            if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trySetRippleBg(View view) {
        trySetRippleBg(view, R.drawable.selector_transparent_gray_circle);
    }

    public static void trySetRippleBg(View view, @DrawableRes int preLollipop) {
        boolean newVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (newVersion) {
            // On API 21 and up the background comes from the theme's selectableItemBackground; the
            // array is recycled once its drawable has been read.
            TypedArray ripple = generateRippleTypedArray(view.getContext());
            view.setBackgroundDrawable(ripple.getDrawable(0));
            ripple.recycle();
        } else {
            view.setBackgroundResource(preLollipop);
        }
    }

    /**
     * Varargs form: one TypedArray, read from the first view's context, serves every view and is
     * recycled only after the loop. Recycling it earlier would break the later getDrawable calls.
     * When CommonUtil.isEmpty reports the array empty, nothing is done.
     */
    public static void trySetRippleBg(@DrawableRes int preLollipop, View... views) {
        if (!CommonUtil.isEmpty(views)) {
            boolean newVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            TypedArray rippleTypedArray = null;
            if (newVersion) {
                rippleTypedArray = generateRippleTypedArray(views[0].getContext());
            }
            for (int i = 0; i < views.length; i++) {
                if (newVersion) {
                    setRippleBg(views[i], rippleTypedArray);
                } else {
                    views[i].setBackgroundResource(preLollipop);
                }
            }
            if (newVersion) {
                rippleTypedArray.recycle();
            }
        }
    }

    public static void trySetRippleBg(View... views) {
        trySetRippleBg(R.drawable.selector_transparent_gray_circle, views);
    }

    /**
     * The caller owns the returned array and must recycle it after reading index 0.
     */
    public static TypedArray generateRippleTypedArray(Context context) {
        int[] attr = new int[]{android.R.attr.selectableItemBackground};
        return context.getTheme().obtainStyledAttributes(attr);
    }

    public static void setRippleBg(View view, TypedArray typedArray) {
        view.setBackgroundDrawable(typedArray.getDrawable(0));
    }

    /**
     * Keeps the colour's RGB and replaces its alpha, e.g. 0xFF336699 with alpha 0x80 gives
     * 0x80336699.
     */
    public static int calcColorWithAlpha(int rgb, int alpha) {
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));

    }

    public static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View snackbarView = snackbar.getView();
        // Finds the message view by the snackbar_text id inside the Snackbar's own layout.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
    }

    public static void cachePlayIcon(Context context) {
        // The first call decodes gray_video_icon and scales it to 26 dp square; later calls find
        // the bitmap cached and do nothing.
        Object object = XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY);
        if (object == null) {
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.gray_video_icon)).getBitmap();
            bitmap = BitmapUtil.scaleBitmap(bitmap, DisplayUtil.dip2px(26), DisplayUtil.dip2px(26));
            XLGlobalManager.getInstance().putTempVariable(PLAY_ICON_KEY, bitmap);
        }
    }

    /**
     * Fills the cache if needed, then reads it back, so callers always see the shared bitmap.
     */
    public static Bitmap getPlayIcon(Context context) {
        cachePlayIcon(context);
        return (Bitmap) XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY);
    }

    public static ColorDrawable getLoadingDrawable() {
        return new ColorDrawable(Color.parseColor("#e5e5e5"));
    }

    public static void bindLocalVideoThumb(final ImageView imageView, final String localPath) {
        if (imageView != null && !TextUtils.isEmpty(localPath)) {
            imageView.setImageDrawable(getLoadingDrawable());
            // The path tag marks which video this view is showing now; onSuccess compares against
            // it, because a reused ImageView may be rebound to another path while the task runs.
            imageView.setTag(R.id.xl_video_tag, localPath);
            (new XLTask<Bitmap>() {
                @Override
                protected Bitmap doInBackground() throws Throwable {
                    // A null or zero-byte frame yields null without combining it with the play
                    // icon.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localPath, 1);

                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        return null;
                    }
                    // The thumbnail gets the cached play icon combined onto it via
                    // BitmapUtil.combineBitmap.
                    bitmap = BitmapUtil.combineBitmap(new BitmapDrawable(bitmap), getPlayIcon(imageView.getContext()));
                    return bitmap;
                }

                @Override
                protected void onSuccess(Bitmap result) {
                    Object tag = imageView.getTag(R.id.xl_video_tag);
                    if (tag != null) {
                        String tagStr = (String) tag;
                        // Applies the result only if the tag still equals this task's path;
                        // otherwise the view now belongs to another video and is left alone.
                        if (!TextUtils.isEmpty(tagStr) && TextUtils.equals(tagStr, localPath)) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(result);
                        }
                    }
                }
            }).execute();
        }
    }

    public static void bindResourceView(ImageView imageView, M_Resource resource, boolean allowCapture) {
        // url is chosen from the small URL and the full URL by CommonUtil.getAvailableStr.
        String path = resource.getPath();
        String url = CommonUtil.getAvailableStr(resource.getSmallUrl(), resource.getUrl());
        String fileType = XLFileExtension.getFileType(resource.getFileType(), resource.getFileExtension());
        // The type's generic icon is set first and stays for any type not handled below.
        imageView.setImageResource(XLFileExtension.getIcons(fileType));
        // With capture allowed and neither a local path nor a URL, the empty slot shows a
        // take-photo or take-video icon, according to the file type.
        if (allowCapture && TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
            if (FileTypes.isFileImage(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_photo);
            } else if (FileTypes.isFileVideo(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_video);
            }
        } else if (fileType.equals("6")) {
            String useStr = CommonUtil.getAvailableStr(resource.getPath(), url);
            // A local path is bound directly; otherwise the URL is bound with the provider's
            // cache-source option.
            if (TextUtils.isEmpty(resource.getPath())) {
                ImageManager.bindImage(imageView, useStr, ImageManager.getCommonProvider().getCacheSourceOption());
            } else {
                ImageManager.bindImage(imageView, resource.getPath());
            }
        } else if (fileType.equals("4")) {
            // A local path gets a generated thumbnail via bindLocalVideoThumb; otherwise the
            // remote URL is bound with the provider's video option.
            if (!TextUtils.isEmpty(path)) {
                bindLocalVideoThumb(imageView, path);
            } else {
                ImageManager.bindImage(imageView.getContext(), imageView, url, ImageManager.getCommonProvider().getVideoOption());
            }
        }
    }

    // 编辑框是否为空
    public static boolean isTextViewEmpty(EditText editText) {
        // A null EditText counts as empty.
        if (editText == null) {
            return true;
        }
        return TextUtils.isEmpty(editText.getText().toString());
    }

    public interface IViewSizeListener {
        void getSize(int width, int height);
    }

    /**
     * If the view already has a width, the listener is called at once on the calling thread, even
     * if the height is still 0; otherwise the call waits for the next global layout.
     */
    public static void getViewSize(final View view, final IViewSizeListener listener) {
        if (view == null || listener == null) {
            return;
        }
        if (view.getWidth() != 0) {
            listener.getSize(view.getWidth(), view.getHeight());
        } else {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before reporting, so the listener fires exactly once.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    listener.getSize(view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /*****
     * editText 设置光标颜色
     ******/
    public static void setCursorDrawable(EditText editText, int colorId) {
        // Writes the resource id into TextView's private mCursorDrawableRes field by reflection;
        // if the field is absent or not accessible, the error is printed and the cursor keeps its
        // look.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, colorId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /*****
     * editText 获得焦点 弹出键盘
     ******/
    public static void focusEditText(EditText editText, String text) {
        // Shows the text as a toast, then focuses the field before asking for the keyboard, since
        // showSoftInput acts on the view that has focus.
        ToastUtil.shortShow(editText.getContext(), text);
        editText.setFocusable(true);
        editText.requestFocus();
        UIUtils.showInputMethod(editText.getContext(), editText);
    }


    public interface ICheckOptionListener {
        void onOptionStateChange(String option, boolean isChecked);

        void onEditTextChange(String option, String text);

        void clearEditTextFocus();
    }

    public interface IOptionAmountListener {
        void onItemAmountChange(int amount);
    }

    /** The activity that a view's context belongs to, or null. */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity getActivity(Context context) {
        // Walks the base-context chain: a ContextThemeWrapper around an Activity returns that
        // Activity, while an application context ends at a non-wrapper and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The view's activity, else its context. */
    public static Context getActivityOrContext(View view) {
        Activity activity = getActivity(view);
        // Falls back to the view's own context when no activity is found in its chain.
        return activity != null ? activity : view.getContext();
    }

    public static void disableRecyclerAnimation(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public static Rect getViewBoundsOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates: a view at (100, 200) sized 50 x 30 gives Rect(100, 200, 150, 230).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The view's bounds on the screen; withoutStatusBar: measured from below the status bar. No view
     * (a caller with none to start from) has no bounds: null, which the image preview takes as its default.
     */
    public static Rect getViewBoundsOnScreen(View view, boolean withoutStatusBar) {
        if (view == null) {
            return null;
        }
        Rect bounds = getViewBoundsOnScreen(view);
        if (withoutStatusBar) {
            // Shifts the rectangle up by the status bar height; with a 72 px bar, a top of 200
            // becomes 128.
            bounds.offset(0, -StatusBarUtil.getStatusBarHeight());
        }
        return bounds;
    }

    /** Lets the popup lie over the status bar (or not). */
    public static void setPopupWindowOverStatusBar(PopupWindow popupWindow, boolean over) {
        if (popupWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turning clipping off lets the popup extend beyond the screen's usable area, onto the
            // status bar.
            popupWindow.setClippingEnabled(!over);
        }
    }

    public interface IViewLocationListener {
        void location(int x, int y);
    }

    /** The place of view inside parent, reported once both are laid out. */
    public static void getViewCoord(final View view, final View parent, final IViewLocationListener listener) {
        if (view == null || parent == null || listener == null) {
            return;
        }
        // Waits until the parent has a size, then subtracts window positions: a view at (40, 300)
        // inside a parent at (10, 100) reports (30, 200).
        getViewSize(parent, new IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                int[] viewLocation = new int[2];
                int[] parentLocation = new int[2];
                view.getLocationInWindow(viewLocation);
                parent.getLocationInWindow(parentLocation);
                listener.location(viewLocation[0] - parentLocation[0], viewLocation[1] - parentLocation[1]);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The cast is unchecked: a wrong type parameter fails only when the caller uses the
        // result.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /** Shrinks the rectangle about its centre to a square. */
    public static void squareRectF(RectF rectF) {
        // Centres a square on the old centre, e.g. (0, 0, 100, 60) has side 60 and centre (50, 30)
        // and becomes (20, 0, 80, 60).
        float size = Math.min(rectF.width(), rectF.height());
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        rectF.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
    }

    public static boolean isNavigationBackGroundExist() {
        // Checks the activity that ActivityCollector reports as on top; with none, the result is
        // false.
        Activity activity = ActivityCollector.getTopActivity();
        return activity != null && checkNavigationBarExist(activity);
    }

    public static boolean checkNavigationBarExist(Activity activity) {
        // The navigation bar counts as present only when the window has a navigationBarBackground
        // view and that view is VISIBLE.
        View navigationBar = activity.findViewById(android.R.id.navigationBarBackground);
        return navigationBar != null && navigationBar.getVisibility() == View.VISIBLE;
    }

    public interface ThumbCallback {
        void getThumb();
    }

    /** The file in which the thumbnail of a local video is kept. */
    public static String getThumbName(String videoPath) {
        // The file name is the MD5 of the video path, so the same path always maps to the same
        // thumbnail file in the thumbnail cache.
        return CacheFileUtils.getThumbCachePath() + File.separator + MD5Util.md5(videoPath) + ".jpg";
    }

    /** Makes the thumbnail file of a local video (getThumbName), then calls back on the main thread. */
    public static void getLocalVideoThumb(final String videoPath, final ThumbCallback callback) {
        new XLTask<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Throwable {
                File thumb = new File(getThumbName(videoPath));
                // An existing thumbnail file is reused, so each video is decoded at most once
                // while its file exists.
                if (!thumb.exists()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                    if (bitmap != null) {
                        BitmapUtil.saveBitmap(bitmap, thumb.getAbsolutePath());
                    }
                }
                return thumb.exists();
            }

            @Override
            protected void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.getThumb();
                }
            }
        }.execute();
    }
}

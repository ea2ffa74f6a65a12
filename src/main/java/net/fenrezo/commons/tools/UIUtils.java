/*
 * Static helpers for views. They cover showing and hiding the soft keyboard, ripple backgrounds,
 * colour math, a cached play icon laid over local video thumbnails, preview binding by file type,
 * deferred size lookup, and a per-view click flag kept in a tag. bindResourceView can lead to
 * bindLocalVideoThumb, which draws its overlay from getPlayIcon. That icon lives in
 * XLGlobalManager's temporary store under PLAY_ICON_KEY, so every caller shares one scaled bitmap.
 */
package net.fenrezo.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.fenrezo.commons.R;
import net.fenrezo.commons.constant.XLGlobalManager;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.core.xUtils.x;

public class UIUtils {
    private static final String PLAY_ICON_KEY = "PLAY_ICON_KEY";

    public static void showEmptyInput(Context context, EditText editText) {
        // Opens the keyboard only for a non-null field that is still empty, focusing it first so
        // the keyboard has a target.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            editText.requestFocus();
            showInputMethod(context, editText);
        }
    }

    public static void showInputMethod(Context context, View view) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.showSoftInput(view, 0);
        }
    }

    public static void hideSoftKeyboard(Activity context) {
        try {
            // Does nothing when no view has focus or the focused view has no window token. Any
            // exception is printed and ignored.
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
        // From Lollipop on, the theme's selectableItemBackground is used and the TypedArray is
        // recycled right after the drawable is taken. Older versions get the given drawable
        // resource instead.
        boolean newVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (newVersion) {
            TypedArray ripple = generateRippleTypedArray(view.getContext());
            view.setBackgroundDrawable(ripple.getDrawable(0));
            ripple.recycle();
        } else {
            view.setBackgroundResource(preLollipop);
        }
    }

    public static void trySetRippleBg(@DrawableRes int preLollipop, View... views) {
        if (!CommonUtil.isEmpty(views)) {
            boolean newVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            TypedArray rippleTypedArray = null;
            if (newVersion) {
                // A single TypedArray is obtained from the first view's context and shared by
                // every view. It is recycled only after the loop, so it must not be used past that
                // point. An empty or null array does nothing.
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

    public static TypedArray generateRippleTypedArray(Context context) {
        int[] attr = new int[]{android.R.attr.selectableItemBackground};
        return context.getTheme().obtainStyledAttributes(attr);
    }

    public static void setRippleBg(View view, TypedArray typedArray) {
        view.setBackgroundDrawable(typedArray.getDrawable(0));
    }

    public static ViewGroup getAndroidContentView(Activity activity) {
        // android.R.id.content is the frame that holds the layout set on the activity.
        return (ViewGroup) (activity.findViewById(android.R.id.content));
    }

    public static ViewGroup getAppRootView(Activity activity) {
        // Returns the first child of that frame, which is the activity's own root layout, or null
        // if it has no children.
        return (ViewGroup) (getAndroidContentView(activity).getChildAt(0));
    }

    public static int calcColorWithAlpha(int rgb, int alpha) {
        // Replaces only the alpha channel; for example, rgb 0xFF336699 with alpha 128 gives
        // 0x80336699.
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));

    }

    public static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
    }

    public static void cachePlayIcon(Context context) {
        // Builds the bitmap only when the global store has none under the key, scaling the
        // drawable to 26 by 26 dp. Later calls reuse the stored bitmap.
        Object object = XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY);
        if (object == null) {
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.gray_video_icon)).getBitmap();
            bitmap = BitmapUtil.scaleBitmap(bitmap, DisplayUtil.dip2px(26), DisplayUtil.dip2px(26));
            XLGlobalManager.getInstance().putTempVariable(PLAY_ICON_KEY, bitmap);
        }
    }

    public static Bitmap getPlayIcon(Context context) {
        // Caches first, so the return is non-null unless something else removed or replaced the
        // stored value.
        cachePlayIcon(context);
        return (Bitmap) XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY);
    }

    public static ColorDrawable getLoadingDrawable() {
        return new ColorDrawable(Color.parseColor("#e5e5e5"));
    }

    public static void bindLocalVideoThumb(final ImageView imageView, final String localPath) {
        if (imageView != null && !TextUtils.isEmpty(localPath)) {
            // The placeholder and the path tag are set before the background work. onSuccess
            // applies the result only if the tag still equals this path, so a view rebound to
            // another video while the task ran keeps its newer content.
            imageView.setImageDrawable(getLoadingDrawable());
            imageView.setTag(R.id.xl_video_tag, localPath);
            (new XLTask<Bitmap>() {
                @Override
                protected Bitmap doInBackground() throws Throwable {
                    // A cached thumbnail is reused as is. Otherwise one is generated from the
                    // video, combined with the play icon, and stored under the same path. A
                    // missing or empty thumbnail yields null and nothing is cached.
                    Bitmap bitmap = x.cache().getAsBitmap(localPath);
                    if (bitmap == null) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(localPath, 1);

                        if (bitmap == null || bitmap.getByteCount() == 0) {
                            return null;
                        }
                        bitmap = net.fenrezo.core.xUtils.common.util.BitmapUtil.combineBitmap(new BitmapDrawable(bitmap), getPlayIcon(imageView.getContext()));
                        x.cache().put(localPath, bitmap);
                    }
                    return bitmap;
                }

                @Override
                protected void onSuccess(Bitmap result) {
                    Object tag = imageView.getTag(R.id.xl_video_tag);
                    if (tag != null) {
                        String tagStr = (String) tag;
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
        String path = resource.getPath();
        // url comes from CommonUtil.getAvailableStr over the small URL and the full URL. The
        // default icon for the file type is set first, so any type not handled below keeps that
        // icon.
        String url = CommonUtil.getAvailableStr(resource.getSmallurl(), resource.getUrl());
        String fileType = XLFileExtension.getFileType(resource.getFiletype(), resource.getFileextension());
        imageView.setImageResource(XLFileExtension.getIcons(fileType));
        // The capture placeholder applies only with capture allowed and no local path or URL, and
        // only for image or video types; other types keep the default icon.
        if (allowCapture && TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
            if (FileTypes.isFileImage(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_photo);
            } else if (FileTypes.isFileVideo(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_video);
            }
        } else if (fileType.equals("6")) {
            String useStr = CommonUtil.getAvailableStr(resource.getPath(), url);
            // For type "6", the local path is bound directly when present. Otherwise the remote
            // string is bound with the cache-source option.
            if (TextUtils.isEmpty(resource.getPath())) {
                ImageManager.bindImage(imageView, useStr, ImageManager.getCommonProvider().getCacheSourceOption());
            } else {
                ImageManager.bindImage(imageView, resource.getPath());
            }
        } else if (fileType.equals("4")) {
            // For type "4", a local path goes through bindLocalVideoThumb. Otherwise the remote
            // URL is bound with the video option.
            if (!TextUtils.isEmpty(path)) {
                bindLocalVideoThumb(imageView, path);
            } else {
                ImageManager.bindImage(imageView.getContext(), imageView, url, ImageManager.getCommonProvider().getVideoOption());
            }
        }
    }

    // 编辑框是否为空
    public static boolean isTextViewEmpty(EditText editText) {
        // A null field counts as empty.
        if (editText == null) {
            return true;
        }
        return TextUtils.isEmpty(editText.getText().toString());
    }

    public interface IViewSizeListener {
        void getSize(int width, int height);
    }

    public static void getViewSize(final View view, final IViewSizeListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // A non-zero width means layout is done, so the size is reported at once; the height may
        // still be 0.
        if (view.getWidth() != 0) {
            listener.getSize(view.getWidth(), view.getHeight());
        } else {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before reporting, so the callback fires exactly
                    // once, after the next layout pass.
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
        try {
            // Writes into TextView's private field mCursorDrawableRes by reflection, storing the
            // int unchanged. If the field is absent or inaccessible, the error is printed and the
            // cursor is left as it was.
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
        // Shows the message as a toast, then focuses the field and opens the keyboard.
        ToastUtil.shortShow(editText.getContext(), text);
        editText.setFocusable(true);
        editText.requestFocus();
        UIUtils.showInputMethod(editText.getContext(), editText);
    }


    public static void showPayPasswordErrorDialog(Activity activity, String msg, View contentView, PopWindowUtils.IDialogClickCallback callBack) {
        // An empty message falls back to the fixed default text. The title and both button labels
        // are fixed.
        PopWindowUtils.alert(activity, contentView, "提醒",
                TextUtils.isEmpty(msg) ? "支付密码错误，请重试！" : msg, "忘记密码", "重试", callBack);
    }

    public static void setCanClick(View view, boolean canClick) {
        // Stores the flag in a view tag that canClick reads back.
        view.setTag(R.id.xl_singleClick_tag, canClick);
    }

    public static boolean canClick(View view) {
        // With no tag, or a tag that is not a Boolean, the view counts as clickable, so only an
        // explicit false blocks it.
        if (view.getTag(R.id.xl_singleClick_tag) == null) {
            return true;
        }
        return view.getTag(R.id.xl_singleClick_tag) instanceof Boolean
                ? (Boolean) view.getTag(R.id.xl_singleClick_tag)
                : true;
    }

    public interface ICheckOptionListener {
        void onOptionStateChange(String option, boolean isChecked);

        void onEditTextChange(String option, String text);

        void clearEditTextFocus();
    }

    public interface IOptionAmountListener {
        void onItemAmountChange(int amount);
    }
}

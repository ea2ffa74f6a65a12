/*
 * Builds and shows a restyled Android Toast. Builder gathers the message, colors and duration, and
 * build() creates a CustomToast on the calling thread's Looper, or on the main Looper when the
 * thread has none. It then runs show() directly or posts it. show() picks a short or long
 * duration, creates the Toast, anchors it bottom-start and calls styleToast. styleToast clears the
 * root view's background and padding, restyles its first TextView child, and adds an oval icon and
 * a rounded background. View tags keyed by ToastResources.ViewIds record the applied colors, so
 * the icon and background are rebuilt only when a color differs.
 */
package fenrezo.android.toast;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The constructor and show() are package-private, so callers outside this package get instances
 * from Builder.build(), which has already shown or scheduled the toast.
 */
public class CustomToast {
    private final Context context;
    private final int iconColor;
    private final int textColor;
    private final int backgroundColor;
    private final String message;
    /**
     * May be null after setDuration(null); show() then falls back to LENGTH_SHORT.
     */
    private ToastDuration duration;
    /**
     * Set by each show() call to the Toast it created and null until then, so cancel() can reach
     * only the latest one.
     */
    private Toast toast;
    /**
     * Bound to the Looper chosen in build(), which is never null; it is used only to post show()
     * when the building thread has no Looper.
     */
    private Handler handler;


    CustomToast(Application context, String message, ToastDuration duration, final int iconColor, final int textColor, final int backgroundColor, Looper looper) {
        this.context = context;
        this.message = message;
        this.iconColor = iconColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.duration = duration;


        handler = new Handler(looper);
    }


    /**
     * Same as new Builder(context); the Application is needed later when setTextRes resolves
     * strings.
     */
    public static Builder newBuilder(@NonNull Application context) {
        return new Builder(context);
    }

    /**
     * Writes the backgroundColor tag first, so a later styleToast pass on this view sees the color
     * as already applied.
     */
    private void applyBackground(TextView toastView) {
        toastView.setTag(ToastResources.ViewIds.xt_toast_icon_backGround, backgroundColor);
        Resources resources = toastView.getResources();
        // getDimensionPixelSize rounds to whole pixels, giving at least one pixel for a non-zero
        // dimension; the value held in brightness goes with backgroundColor to
        // ViewUtils.createRoundedDrawable.
        int brightness = resources.getDimensionPixelSize(ToastResources.DimenIds.xt_toast_right_corner);
        //noinspection deprecation
        toastView.setBackgroundDrawable(ViewUtils.createRoundedDrawable(backgroundColor, brightness));
    }

    /**
     * @param rootView The root view of the Toast.
     */
    private TextView findTextView(View rootView) {

        // Only the first child is inspected; a non-ViewGroup root, an empty group or a
        // non-TextView first child all return null, and styleToast then stops after resetting the
        // root.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }

        final ViewGroup rootViewGroup = (ViewGroup) rootView;
        if (rootViewGroup.getChildCount() <= 0) {
            return null;
        }

        final View textView = rootViewGroup.getChildAt(0);
        if (textView instanceof TextView) {
            return (TextView) textView;
        } else {
            return null;
        }
    }

    /**
     * 美化Toast
     */
    private void styleToast(Toast toast) {
        // A null or non-ViewGroup root skips all styling, and show() still displays the plain
        // toast.
        final View originalRootView = toast.getView();
        if (originalRootView == null) {
            return;
        }

        if (!(originalRootView instanceof ViewGroup)) {
            return;
        }

        final Resources resources = originalRootView.getResources();

        // Read once and reused for the text margin, the padding and the icon gap. With a value of
        // 8 px, the TextView padding becomes left 8, top 8, right 16 and bottom 8.
        final int toastPadding = resources.getDimensionPixelOffset(ToastResources.DimenIds.xt_toast_padding);
        // Clearing the root's own background and padding leaves only the TextView's rounded
        // background visible.
        originalRootView.setBackgroundColor(Color.TRANSPARENT);
        originalRootView.setPadding(0, 0, 0, 0);


        ViewUtils.setMargins2(originalRootView, 0, 0, 0, 0);

        final TextView textView = findTextView(originalRootView);
        if (textView == null) {
            return;
        }

        //设置默认左上右下的距离
        ViewUtils.setMargins2(textView, 0, 0, 0, toastPadding);

        // The one-argument setTextSize uses scaled pixels (sp).
        textView.setTextSize(14);
        textView.setPadding(toastPadding, toastPadding, toastPadding * 2, toastPadding);

        int lineSpace = textView.getResources().getDimensionPixelSize(ToastResources.DimenIds.xt_toast_line_space_extra);

        // Adds lineSpace pixels between lines while keeping the multiplier at 1.
        textView.setLineSpacing(lineSpace, 1);

        textView.setCompoundDrawablePadding(toastPadding);

        textView.setTextColor(textColor);

        // applyIcon and applyBackground store iconColor and backgroundColor under the same keys
        // checked here, so a view already carrying the same color keeps its drawable.
        if (!ViewUtils.hasTag(textView, ToastResources.ViewIds.xt_toast_icon_color, iconColor)) {
            applyIcon(textView);
        }

        if (!ViewUtils.hasTag(textView, ToastResources.ViewIds.xt_toast_icon_backGround, backgroundColor)) {
            applyBackground(textView);
        }
    }

    /**
     * setCompoundDrawables uses whatever bounds the drawable already has, unlike
     * setCompoundDrawablesWithIntrinsicBounds; the oval goes on the left and the other three sides
     * are cleared.
     */
    private void applyIcon(TextView toastTextView) {
        toastTextView.setTag(ToastResources.ViewIds.xt_toast_icon_color, iconColor);
        Resources resources = toastTextView.getResources();
        int toastIconSize = resources.getDimensionPixelOffset(ToastResources.DimenIds.xt_toast_icon_size);
        int strokeDimension = resources.getDimensionPixelSize(ToastResources.DimenIds.xt_toast_icon_stroke_width);
        Drawable oval = ViewUtils.createOvalStrokeDrawable(iconColor, toastIconSize, strokeDimension);
        toastTextView.setCompoundDrawables(oval, null, null, null);
    }

    void show() {
        Context context = this.context;

        // A null context, or a null or empty message, returns silently, so a Builder given no text
        // builds a CustomToast that never appears.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        //设置适合的时间
        boolean suitableDuration = false;
        // True for up to 15 characters despite the name, counted in UTF-16 units. Under auto,
        // "Saved" (5 chars) gets LENGTH_SHORT and a 16-char message gets LENGTH_LONG.
        boolean letterCountLessThan15 = message.length() <= 15;
        // A null duration skips the switch, which leaves suitableDuration false and the toast
        // short.
        if (duration != null) {
            switch (duration) {
                case auto:
                    // 长消息显示更久
                    suitableDuration = !letterCountLessThan15;
                    break;
                case shortTime:
                    suitableDuration = false;
                    break;
                case longTime:
                    suitableDuration = true;
            }
        }

        int showTime = suitableDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        toast = Toast.makeText(context, message, showTime);
        ViewUtils.applyToastWorkaround(toast);

        //左下角显示
        toast.setGravity(Gravity.START | Gravity.BOTTOM, 0, 0);
        toast.setText(message);
        // Styling runs before toast.show(), so the toast first appears already restyled.
        styleToast(toast);
        toast.show();
    }

    /**
     * 取消显示Toast
     */
    public void cancel() {

        // Reads the field once, so the null check and cancel() act on the same Toast even if
        // show() replaces it meanwhile.
        Toast t = toast;

        if (t == null) {
            return;
        }

        t.cancel();
    }


    /**
     * auto picks long for messages over 15 characters, shortTime is always LENGTH_SHORT and
     * longTime is always LENGTH_LONG.
     */
    public enum ToastDuration {
        auto, shortTime, longTime
    }

    public static class Builder {
        private final Application context;
        private int backgroundColor = 0xff212121;
        private int iconColor = Color.WHITE;
        private int textColor = Color.WHITE;
        private String message;
        private ToastDuration duration = ToastDuration.auto;

        public Builder(Application context) {
            this.context = context;
        }

        /**
         * 自定义图标Color
         */
        public Builder setDarkIconColor() {
            // Overwrites iconColor with a fixed value; whichever of this and setIconColor is
            // called last wins.
            iconColor = 0xff19caad;
            return this;
        }

        /**
         * Resolves the string right away through the Application, so an invalid id throws
         * Resources.NotFoundException here rather than at show time.
         */
        public Builder setTextRes(@StringRes int stringRes) {
            message = context.getString(stringRes);
            return this;
        }

        /**
         * 设置message
         */
        public Builder setText(@NonNull String message) {
            // @NonNull is not enforced, so a null message builds normally and show() then displays
            // nothing.
            this.message = message;
            return this;
        }

        /**
         * 调节显示时间
         */
        public Builder setDuration(ToastDuration duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 自定义图标Color
         */
        public Builder setIconColor(@ColorInt int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        /**
         * Every call creates and shows a new CustomToast; Looper.myLooper() returns null on
         * threads that never prepared a Looper.
         */
        public CustomToast build() {
            //判断当前线程是否有Looper
            Looper looper = Looper.myLooper();
            // True for any thread that has a Looper, not only the main one, and such a thread runs
            // show() on itself immediately.
            boolean mainThread = looper != null;
            if (!mainThread) {
                looper = Looper.getMainLooper();
            }

            final CustomToast toast = new CustomToast(context, message, duration, iconColor, textColor, backgroundColor, looper);

            if (mainThread) {
                toast.show();
            } else {
                // Posted through the main Looper's Handler; until it runs, the returned instance's
                // toast field is null and cancel() does nothing.
                toast.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                });
            }
            return toast;
        }

        /**
         * 自定义背景色
         */
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }


        /**
         * textColor is applied in styleToast on every show, without the tag check used for the
         * icon and background.
         */
        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }


    }


}

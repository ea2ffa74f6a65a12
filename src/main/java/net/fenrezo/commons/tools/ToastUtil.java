/*
 * Shows toasts in two styles. The toastShow forms use the system toast with its vertical offset
 * scaled by DisplayUtil.getMinScale. toastBottom draws its own full-width bar pinned to the bottom
 * of the screen. The other methods either supply default durations and strings or move the call
 * onto the main thread.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ToastUtil {
    /**
     * Styling for the bottom bar: a mostly opaque dark gray fill, 16 dp padding, and a layout that
     * is full width and 50 dp high.
     */
    private static final int COLOR_BLACK = Color.parseColor("#ee333333");
    private static final int DEFAULT_PADDING = DisplayUtil.dip2px(16);
    private static final ViewGroup.LayoutParams TOAST_LAYOUT_PARAM =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));

    public static void shortShow(Context context, CharSequence text) {
        // Null or empty text shows nothing. The resource-id overload below has no such check.
        if (!TextUtils.isEmpty(text)) {
            toastShow(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void shortShow(Context context, @StringRes int res) {
        toastShow(context, res, Toast.LENGTH_SHORT);
    }

    public static void toastShow(Context context, @StringRes int text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Keeps the toast's default gravity, sets the horizontal offset to 0, and multiplies the
        // default vertical offset by the minimum scale; for example, a scale of 0.5 on a 100 px
        // offset gives 50 px.
        toast.setGravity(toast.getGravity(), 0, (int) (DisplayUtil.getMinScale() * toast.getYOffset()));
        toast.show();
    }

    public static void toastShow(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(toast.getGravity(), 0, (int) (DisplayUtil.getMinScale() * toast.getYOffset()));
        toast.show();
    }

    public static Toast toastBottom(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        // The bar is a plain TextView used as the toast's view, kept to one line with an ellipsis
        // at the end for long text. The toast is returned so the caller can cancel it.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

        TextView toastView = new TextView(context);
        toastView.setLayoutParams(TOAST_LAYOUT_PARAM);
        toastView.setBackgroundColor(COLOR_BLACK);
        toastView.setTextColor(Color.WHITE);
        toastView.setSingleLine();
        toastView.setEllipsize(TextUtils.TruncateAt.END);
        toastView.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        toastView.setText(text);

        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
        return toast;
    }

    public static Toast toastBottom(Context context, CharSequence text) {
        return toastBottom(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast toastBottom(Context context, @StringRes int resId) {
        // Resolves the string first and then follows the CharSequence path with the short
        // duration.
        return toastBottom(context, context.getString(resId));
    }

    public static void taostOnUiThread(final Context context, final String msg) {
        // Posts to the main looper so callers on any thread can show a toast. The context stays
        // referenced until the posted task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                toastShow(context, msg, Toast.LENGTH_SHORT);
            }
        });
    }
}

package fenrezo.android.toast;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Helpers for toast workarounds, rounded backgrounds, margins and view tags.
 */
public class ViewUtils {


    /**
     * 创建一个右侧两角为圆角的{@link GradientDrawable}
     *
     * @param bgColor 背景色
     * @param halfHeight 右侧圆角半径
     * @return {@link GradientDrawable}
     */
    public static GradientDrawable createRoundedDrawable(@ColorInt int bgColor, int halfHeight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        // Radii go in x/y pairs from top-left clockwise, so only top-right and bottom-right are
        // rounded. Passing half the view height gives a semicircular right end, e.g. height 40
        // gives radius 20.
        drawable.setCornerRadii(
                new float[]{0, 0, halfHeight, halfHeight, halfHeight, halfHeight, 0, 0});
        return drawable;
    }

    /**
     * 创建一个空心椭圆背景的{@link GradientDrawable}
     *
     * @param circleContainerColor 圆环颜色，圆环以内为透明
     * @param circleSize 椭圆大小
     * @param circleStrokeWidth 圆环宽度
     * @return {@link GradientDrawable}
     */
    public static GradientDrawable createOvalStrokeDrawable(@ColorInt int circleContainerColor, int
            circleSize, int circleStrokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The fill is transparent, so only the ring of width circleStrokeWidth is drawn.
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(circleStrokeWidth, circleContainerColor);
        // Sets the bounds to a circleSize square at the origin, so the oval is a circle unless it
        // is later stretched.
        drawable.setBounds(0, 0, circleSize, circleSize);
        return drawable;
    }

    /**
     * 设置控件边距
     *
     * @param v      目标控件
     * @param left   左边距
     * @param top    顶边距
     * @param right  右边距
     * @param bottom 底边距
     */
    public static void setMargins2(View v, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A view with no layout params, or params without margins, is left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(left, top, right, bottom);
        }
    }

    /**
     * 在 API 25 上替换 Toast 内部的 Handler，忽略其分发消息时抛出的异常
     */
    public static void applyToastWorkaround(Toast toast) {
        // Applies only on SDK 25. On every other level the toast keeps its own handler.
        if (!isApiLevel25()) return;
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            // The mHandler field is looked up on the declared type of mTN, not on Toast itself.
            Field mTN = mTNField.getType().getDeclaredField("mHandler");
            mTN.setAccessible(true);
            Object tn = mTNField.get(toast);
            Handler originalHandler = (Handler) mTN.get(tn);
            // The replacement handler binds to the caller's thread Looper. If the thread has none,
            // or a field is absent, the exception is swallowed and the toast keeps its original
            // handler.
            mTN.set(tn, new SafeToastHandler(originalHandler));
        } catch (Exception ignored) {
        }
    }

    /**
     * True on SDK 25 or on a device whose manufacturer equals "Xiaomi", ignoring case.
     */
    public static boolean needsToastWorkaround() {
        return isApiLevel25() || isXiaomi();
    }

    /**
     * Compare whether the Tag of {@link View} stored under {@code keyRes} equals
     * the given {@link Integer}.
     *
     * @param view   used to invoke {@link View#getTag(int)}.
     * @param keyRes resource ID used as the Tag key
     * @param val    used to compare with the object exists in the Tag set of
     *               resource-id equals to {@code keyRes}
     * @return `true` if keyRes is a key value found in the Tag array of
     * View `view`, and also that value must be equals to {@code val}
     */
    public static boolean hasTag(View view, @IdRes int keyRes, Integer val) {
        // val must not be null. A missing tag compares unequal and gives false.
        return val.equals(view.getTag(keyRes));
    }

    private static boolean isEqualIgnoreCase(String s, String d) {
        // Either value being null gives false.
        return null != s && null != d && s.equalsIgnoreCase(d);
    }

    public static boolean isApiLevel25() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public static boolean isXiaomi() {
        return isEqualIgnoreCase(Build.MANUFACTURER, "Xiaomi");
    }

    /**
     * Wraps a toast handler so that exceptions raised while dispatching a message are dropped.
     */
    static class SafeToastHandler extends Handler {
        private Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Super dispatch reaches handleMessage below, so any exception from the wrapped
                // handler ends here.
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}

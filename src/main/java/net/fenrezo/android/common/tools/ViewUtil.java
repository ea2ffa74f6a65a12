package net.fenrezo.android.common.tools;

import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import net.fenrezo.android.common.R;

/**
 * Guards against double clicks, and fits a text to a width.
 */
public class ViewUtil {
    private static final long DOUBLE_CLICK_TIME = 500;

    /** The view takes clicks through listener, at most one each DOUBLE_CLICK_TIME. */
    public static void singleClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener == null ? null : new AntiDoubleClickListener(listener));
        }
    }

    /** True when the view was clicked less than DOUBLE_CLICK_TIME ago; records this click otherwise. */
    public static boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(R.id.xl_double_click_tag);
        if (last instanceof Long && now - (Long) last < DOUBLE_CLICK_TIME) {
            return true;
        }
        view.setTag(R.id.xl_double_click_tag, now);
        return false;
    }

    /** The flag is stored in the view's tag and read by canClick. */
    public static void setCanClick(View view, boolean canClick) {
        view.setTag(R.id.xl_singleClick_tag, canClick);
    }

    /** A missing or non-Boolean tag counts as clickable. */
    public static boolean canClick(View view) {
        Object tag = view.getTag(R.id.xl_singleClick_tag);
        return !(tag instanceof Boolean) || (Boolean) tag;
    }

    /**
     * prefix + suffix when it fits width; otherwise the prefix is shortened and ellipsis put
     * between, so that the suffix always shows.
     */
    public static String refreshText(TextPaint paint, int width, String prefix, String suffix, String ellipsis) {
        prefix = prefix == null ? "" : prefix;
        suffix = suffix == null ? "" : suffix;
        ellipsis = ellipsis == null ? "" : ellipsis;
        if (paint.measureText(prefix + suffix) <= width) {
            return prefix + suffix;
        }
        float room = width - paint.measureText(ellipsis + suffix);
        int end = prefix.length();
        while (end > 0 && paint.measureText(prefix, 0, end) > room) {
            end--;
        }
        return prefix.substring(0, end) + ellipsis + suffix;
    }

    /** Passes a click on only when it isn't a double click. */
    public static class AntiDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public AntiDoubleClickListener(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && !isDoubleClick(v)) {
                mListener.onClick(v);
            }
        }
    }
}

/*
 * Shows a one-off tip popup above a FloatingActionButton and records, per user, the app version in
 * which it was shown. showFabTip waits through a pre-draw listener until the button has a non-zero
 * screen position. showFabTipInternal then measures the tip, places it above the button, shows it
 * and records the version. One popup at a time is tracked through a static weak reference, and
 * showing a new one dismisses the old. isNeedTipInMessagePage returns true while the stored
 * version is empty or differs from the current app version.
 */
package net.fenrezo.android.ui.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.custom.BadgeFab;

public class FabTipHelper {

    /**
     * Weak reference, so get() can return null once the popup has been collected.
     */
    private static WeakReference<XLPopup> mXLPopupWeakReference;

    /**
     * Any exception from dismiss is caught and printed, which also skips clearing the reference.
     */
    public static void dismissPopTip() {
        if (null != mXLPopupWeakReference) {
            try {
                XLPopup xlPopup = mXLPopupWeakReference.get();
                if (null != xlPopup) {
                    xlPopup.dismiss();
                }
                clearPopTipWeakRef();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void clearPopTipWeakRef() {
        if (null != mXLPopupWeakReference) {
            mXLPopupWeakReference.clear();
            mXLPopupWeakReference = null;
        }
    }

    private static void addPopTipWeakRef(XLPopup xlPopup) {
        if (null != xlPopup) {
            // Dismisses and clears the previous popup before tracking the new one.
            dismissPopTip();
            mXLPopupWeakReference = new WeakReference<>(xlPopup);
        }
    }

    /**
     * For example, a stored "" gives true, and a stored value equal to the current version
     * ignoring case gives false.
     */
    public static boolean isNeedTipInMessagePage() {
        String tipVersionInMessagePage = getTipVersionInMessagePage();
        if (TextUtils.isEmpty(tipVersionInMessagePage)) {
            return true;
        } else if (!(tipVersionInMessagePage.equalsIgnoreCase(SettingUtil.getAppVersion()))) {
            return true;
        }

        return false;
    }

    public static void showFabTip(final Context context, final FloatingActionButton fab, final String tipContent) {

        if (null == fab) {
            return;
        }

        final int outLocation[] = new int[2];
        fab.getLocationOnScreen(outLocation);
        // A zero coordinate on either axis is read as the button not being laid out yet.
        if (0 == outLocation[0] || 0 == outLocation[1]) {
            if (null != fab.getViewTreeObserver()) {
                fab.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The finally block removes the listener on every path, including
                                // the early return, so the tip gets a single pre-draw attempt;
                                // returning false cancels that drawing pass.
                                try {
                                    fab.getLocationOnScreen(outLocation);
                                    if (0 == outLocation[0] || 0 == outLocation[1]) {
                                        return false;
                                    }
                                    showFabTipInternal(context, fab, tipContent, outLocation[1]);
                                } finally {
                                    fab.getViewTreeObserver().removeOnPreDrawListener(this);
                                }
                                return false;
                            }
                        }
                );
            }
            return;
        }

        showFabTipInternal(context, fab, tipContent, outLocation[1]);
    }

    private static void showFabTipInternal(Context context, FloatingActionButton fab, String tipContent, int fabTop) {

        // Inflated without a parent and measured unconstrained to learn its natural size before
        // the popup exists.
        TextView tipLayout = (TextView) LayoutInflater.from(context).inflate(R.layout.pop_message_fab_tips, null);
        tipLayout.setText(tipContent);
        tipLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int shiftPopX = DisplayUtil.dip2px(8);

        // For example, with fabTop 1600, a tip height of 100 and dip2px(8) giving 24, the shift is
        // 1600 - 100 - 24 = 1476.
        int shiftPopY = fabTop - tipLayout.getMeasuredHeight() - DisplayUtil.dip2px(8);
        if (fab instanceof BadgeFab) {
            // rect.top is added only when getContentRect returns true.
            shiftPopY = shiftBadgeFab((BadgeFab) fab, shiftPopY);
        }

        XLPopup.Builder builder = new XLPopup.Builder(context, fab);
        builder.setLayout(tipLayout);
        builder.setShiftX(shiftPopX);
        builder.setShiftY(shiftPopY);
        builder.setGravity(Gravity.TOP | Gravity.RIGHT);

        XLPopup mXLPopup = builder.build();
        mXLPopup.showAtLocation();

        addPopTipWeakRef(mXLPopup);

        // Recording the version after showing makes isNeedTipInMessagePage false until the app
        // version changes.
        setTipVersionInMessagePage(SettingUtil.getAppVersion());
    }

    private static int shiftBadgeFab(BadgeFab badgeFab, int y) {
        Rect rect = new Rect();
        boolean contentRect = badgeFab.getContentRect(rect);
        if (contentRect) {
            return y + rect.top;
        }
        return y;
    }

    private static String getTipVersionInMessagePage() {
        // The user id is part of the key, so each account tracks the tip separately; the default
        // is "".
        return SettingUtil.getSpAsString("fab_poptip_in_messagepage" + LoginManager.getInstance().getUserId(), "");
    }

    private static void setTipVersionInMessagePage(String id) {
        SettingUtil.setSpAsString("fab_poptip_in_messagepage" + LoginManager.getInstance().getUserId(), id);
    }
}

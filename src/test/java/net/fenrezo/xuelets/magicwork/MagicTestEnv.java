package net.fenrezo.xuelets.magicwork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.app.growup.GrowupTestServer;

/**
 * A magic-work test's set-up: the stand-in server with parent01 logged in (current child stu1),
 * and the part's route table loaded as the app's start loads it.
 */
final class MagicTestEnv {
    private MagicTestEnv() {
    }

    static GrowupTestServer start() throws Exception {
        GrowupTestServer test = GrowupTestServer.startLoggedIn();
        XLRouteManager.getInstance().initLocalRouteModule("app.magicwork");
        return test;
    }

    /** Whether a shown TextView under root has exactly this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a view of this type is under root. */
    static boolean has(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (has(group.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}

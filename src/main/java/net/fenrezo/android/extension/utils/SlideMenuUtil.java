/*
 * Wires EasySwipeMenuLayout rows so that a menu view toggles its row's swipe menu and touching a
 * RecyclerView closes the open menu. Both rely on the static view and state cache kept by
 * EasySwipeMenuLayout, not on per-row state. So only the cached layout is known to be open.
 */
package net.fenrezo.android.extension.utils;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;

import fenrezo.android.ui.EasySwipeMenuLayout;
import fenrezo.android.ui.State;

public class SlideMenuUtil {
    public static void bindEasySwipeMenuLayout(final EasySwipeMenuLayout layout, View confirm_menu_tv) {
        UIUtils.trySetRippleBg(confirm_menu_tv);
        confirm_menu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a cached view exists in any state other than CLOSE, the click calls
                // resetStatus on this row's layout. Otherwise it opens this row to RIGHTOPEN.
                if (EasySwipeMenuLayout.getViewCache() != null && EasySwipeMenuLayout.getStateCache() != State.CLOSE) {
                    layout.resetStatus();
                } else {
                    open(layout);
                }
            }
        });
    }

    public static void open(EasySwipeMenuLayout layout) {
        layout.handlerSwipeMenu(State.RIGHTOPEN);
    }

    public static void closeNowMenu() {
        // With nothing cached there is no open menu to reset, so the call does nothing.
        if (EasySwipeMenuLayout.getViewCache() != null) {
            EasySwipeMenuLayout.getViewCache().resetStatus();
        }
    }

    public static void bindCloseMenuListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeNowMenu();
                // Returning false leaves the event unconsumed, so the RecyclerView's own touch
                // handling, such as scrolling, still runs after the menu closes.
                return false;
            }
        });
    }
}

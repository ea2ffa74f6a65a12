package net.fenrezo.xuelets.app.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits on the main looper until the stand-in server's answer has been handled. */
final class UserJobs {
    private UserJobs() {
    }

    /**
     * Runs the main looper, its clock moving on as well (the screens' delayed posts run), until done
     * holds; fails naming the waiting line when it does not within half a minute (a loaded machine is slow).
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= until) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The positive button of the newest alert popup on the screen's window manager, or null: a toast
     * that a late answer raises may lie above it.
     */
    static View alertPositiveButton(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View button = windows.get(i).findViewById(R.id.android_alert_positive_btn);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** The row of a list's item (after its header rows), scrolled to as its screen lays it out, or null while not shown. */
    static View row(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // a data row only: while a refresh is under way the place may hold the list's empty or loading view
        for (int turn = 0; turn < 30; turn++) {
            list.scrollToPosition(adapter.getHeaderLayoutCount() + position);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // counted again: a header that an answer handled meanwhile added (the home list's cards) moves the rows on
            int at = adapter.getHeaderLayoutCount() + position;
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
            int type = at < adapter.getItemCount() ? adapter.getItemViewType(at) : -1;
            if (holder != null && type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.LOADING_VIEW
                    && type != BaseQuickAdapter.FOOTER_VIEW && type != BaseQuickAdapter.EMPTY_VIEW) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The shown TextView under view whose text is text, or null. */
    static android.widget.TextView withText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

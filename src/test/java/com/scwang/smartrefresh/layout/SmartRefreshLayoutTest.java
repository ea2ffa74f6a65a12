package com.scwang.smartrefresh.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    private static RecyclerView listOf(Activity activity, final int count) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        return list;
    }

    /** A finger drag from y0 to y1 in small steps, then released. */
    private static void drag(ViewGroup view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesThenPullUpAtTheEndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        RecyclerView list = listOf(activity, 30);
        layout.addView(list);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                calls.add("loadmore");
            }
        });

        // At the top, a short pull only bounces back; a long one refreshes.
        drag(layout, 100, 130);
        assertTrue(calls.isEmpty());
        drag(layout, 100, 1000);
        assertEquals("[refresh]", calls.toString());
        assertTrue(layout.isRefreshing());
        layout.finishRefresh(0);
        assertFalse(layout.isRefreshing());

        // At the end of the list a pull up loads more.
        list.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 1000, 100);
        assertEquals("[refresh, loadmore]", calls.toString());
        layout.finishLoadmore(0);

        // No more data: pulling up again asks for nothing.
        layout.setLoadmoreFinished(true);
        drag(layout, 1000, 100);
        assertEquals("[refresh, loadmore]", calls.toString());
    }
}

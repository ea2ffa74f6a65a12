package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {
    private static final int TEXT_ID = 1001;
    private static final int BUTTON_ID = 1002;

    /** Rows of a text and a button; the button's clicks go to the child click listener. */
    static class NameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        NameAdapter(List<String> data) {
            super(1, data);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            TextView text = new TextView(parent.getContext());
            text.setId(TEXT_ID);
            row.addView(text);
            Button button = new Button(parent.getContext());
            button.setId(BUTTON_ID);
            row.addView(button);
            return row;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(TEXT_ID, item).addOnClickListener(BUTTON_ID);
        }
    }

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clicksReachListenersWithTheDataPosition() {
        NameAdapter adapter = new NameAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.bindToRecyclerView(list);
        adapter.addHeaderView(new TextView(activity));
        final List<String> calls = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                calls.add("item " + a.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                calls.add("child " + view.getId() + " " + a.getItem(position));
            }
        });
        layout();

        // Adapter position 2 is data position 1, behind the header row.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("b", ((TextView) row.findViewById(TEXT_ID)).getText().toString());
        row.performClick();
        row.findViewById(BUTTON_ID).performClick();
        assertEquals("[item b, child " + BUTTON_ID + " b]", calls.toString());
    }

    @Test
    public void bindingTheLastRowAsksForMoreOnceUntilComplete() {
        NameAdapter adapter = new NameAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests[0]++;
            }
        }, list);
        layout();
        // Two rows and the load-more row; binding the last one asked once.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, requests[0]);
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(1, requests[0]);

        adapter.addData(Arrays.asList("c", "d"));
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, requests[0]);

        // No more data: the row goes away and nothing more is asked.
        adapter.loadMoreEnd(true);
        layout();
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, requests[0]);
    }

    @Test
    public void emptyViewStandsInForNoDataBesideTheHeader() {
        NameAdapter adapter = new NameAdapter(null);
        adapter.bindToRecyclerView(list);
        adapter.addHeaderView(new TextView(activity));
        adapter.setEmptyView(new TextView(activity));
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        adapter.setHeaderAndEmpty(true);
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1));

        adapter.setNewData(new ArrayList<>(Arrays.asList("a")));
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
    }
}

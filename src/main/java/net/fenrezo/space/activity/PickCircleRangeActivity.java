/*
 * Lets the user pick classes from a list and returns the choice to the caller. It reads the class
 * list from the "all" intent extra and the current choice from the "selectedMap" extra, both
 * handed to the adapter. The adapter changes its mSelectedMap, and its callback keeps the confirm
 * label's count in step. Confirming sends that map back under the same "selectedMap" key with
 * RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PickCircleRangeAdapter;
import net.fenrezo.space.model.M_Class;

public class PickCircleRangeActivity extends XLBaseActivity {

    XRecyclerView mRecyclerView;
    TextView titleRightText;

    private PickCircleRangeAdapter mPickCircleRangeAdapter;
    private List<M_Class> classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_circle_range);
        setStatusBarColor(getResources().getColor(R.color.blue_100)); //设置状态栏颜色
    }

    @Override
    protected void initParams() {
        // The cast is unchecked: the caller must put an ArrayList of M_Class under "all", and a
        // missing extra leaves the list null.
        classList = (ArrayList<M_Class>) getIntent().getSerializableExtra("all");
    }

    @Override
    protected void initViews() {
        titleRightText = bindView(R.id.title_right_text);

        mRecyclerView = bindView(R.id.rv_pick_circle_range);

        // Inflated with no parent and added as a list header; its "select none" button clears the
        // selection through the adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.item_circle_range_select_all, null);
        TextView tv_circle_select_none = (TextView) header.findViewById(R.id.tv_circle_select_none);

        mRecyclerView.addHeaderView(header);

        mPickCircleRangeAdapter = new PickCircleRangeAdapter(classList,
                this, (HashMap) getIntent().getSerializableExtra("selectedMap"),
                new PickCircleRangeAdapter.OnSelectListen() {
                    @Override
                    public void select(boolean isClick) {
                        // Runs after each selection change and shows the count, for example
                        // "确定（3）" when three classes are chosen.
                        titleRightText.setText("确定（" + mPickCircleRangeAdapter.mSelectedMap.size() + "）");
                    }
                });

        mPickCircleRangeAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter efficientAdapter, View view, Object o, int index) {
                // A row tap clicks the row's checkbox, so row and checkbox taps follow the same
                // selection path.
                view.findViewById(R.id.cb_circle_range).performClick();
            }
        });

        tv_circle_select_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select(false) is the adapter's clear-all path, and its callback then refreshes
                // the count label.
                mPickCircleRangeAdapter.select(false);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPickCircleRangeAdapter);

        // Shows the starting count, taken from the map passed in with the intent.
        titleRightText.setText("确定（" + mPickCircleRangeAdapter.mSelectedMap.size() + "）");
    }

    void onCommit() {
        Intent intent = new Intent();
        // Returns the adapter's own map under the key it came in with, so the caller can pass it
        // back to start the next pick from this choice.
        intent.putExtra("selectedMap", mPickCircleRangeAdapter.mSelectedMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Leaving through the left title image sets no result, so the caller gets
            // RESULT_CANCELED.
            finish();

        } else if (id == R.id.title_right_text) {
            onCommit();
        }

    }
}

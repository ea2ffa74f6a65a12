/*
 * Lets the user tick or untick filter items and returns the whole list to the fragment that opened
 * it. The caller passes the items as a parcelable list under ARG_LIST together with a request
 * code, initParams reads them back, and initViews loads them into the adapter. Tapping a row flips
 * that item's isChecked flag in place. The right title text returns the adapter's full list with
 * result code RESULT_FILTER, while the left image closes without setting a result.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreFilterAdapter;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;

public class MagicStoreFilterAppActivity extends XLBaseActivity {

    /**
     * Equals Activity.RESULT_FIRST_USER (1); the caller checks this code to know a filter list was
     * sent back.
     */
    public static final int RESULT_FILTER = 1;

    public static final String ARG_LIST = "list";

    private XLRecyclerView mRecyclerView;
    private MagicStoreFilterAdapter mAdapter;
    private ArrayList<M_MagicStore_Filter> mDataList;

    public static void show(Fragment fragment, int requestCode, ArrayList<M_MagicStore_Filter> list) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(ARG_LIST, list);
        show(fragment, requestCode, intent, MagicStoreFilterAppActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_filter_app);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mDataList = getIntent().getParcelableArrayListExtra(ARG_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recyclerView);
        mAdapter = new MagicStoreFilterAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(mDataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Mutates the item object held by the adapter, so the list returned later carries
                // the new flag.
                boolean checked = mAdapter.getItem(i).isChecked;
                mAdapter.getItem(i).isChecked = !checked;
                mAdapter.notifyActualItemChanged(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // No setResult here, so the caller receives RESULT_CANCELED and the original selection
            // stands.
            finish();

        } else if (i == R.id.title_right_text) {
            Intent intent = new Intent();
            // Sends back every item, checked or not, so the caller must read isChecked on each.
            intent.putParcelableArrayListExtra(ARG_LIST, (ArrayList<? extends Parcelable>) mAdapter.getData());
            setResult(RESULT_FILTER, intent);
            finish();

        }
    }
}

/*
 * Shows a grid of selectable filter options passed in as a serializable list and returns the same
 * list with updated check flags. Options that share a title form one group, and in each group at
 * most one option can be checked at a time. The caller gets the list back through a RESULT_OK
 * result under PARAM_LIST when the title's right text is tapped, while the back image finishes
 * without setting a result.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ButtonGridViewAdapter;
import net.fenrezo.app.oa.model.IdNameModel;

public class ApproveListFilterActivity extends XLBaseSwipeBackActivity {

    /**
     * Key used both for the list passed in and for the list sent back as the result.
     */
    public static final String PARAM_LIST = "PARAM_LIST";

    private XLRecyclerView mRecyclerView;
    private ButtonGridViewAdapter mAdapter;


    private List<IdNameModel> mList;

    public static void startListFilter(Fragment fragment, List<IdNameModel> list) {
        Intent intent = new Intent(fragment.getContext(), ApproveListFilterActivity.class);
        intent.putExtra(PARAM_LIST, (Serializable) list);
        // Started for a result with request code 1, so the calling fragment's onActivityResult
        // receives the edited list.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_list_filter);
    }

    @Override
    protected void initParams() {
        mList = (List<IdNameModel>) getIntent().getSerializableExtra(PARAM_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_oaApprove_listFilter);

        mAdapter = new ButtonGridViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Title rows span the whole grid width
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (mAdapter.getItemViewType(position) == 1) {
                    // A span of 3 assumes the grid has three columns, so ordinary options fill one
                    // cell each.
                    return 3;
                }
                return 1;
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                IdNameModel item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.cb_subject) {
                    List<? extends IdNameModel> data = mAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // Clears every other option that has the same title as the clicked one,
                        // then flips the clicked option, so it stays single-choice within a group;
                        // tapping the option that is already checked unchecks it and leaves the
                        // group empty.
                        if (data.get(i) != item && CommonUtil.equals(data.get(i).getTitle(), item.getTitle())) {
                            data.get(i).setCheck(false);
                        }
                    }
                    item.setCheck(!item.isCheck());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        mAdapter.clearAndAddAll(mList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            Intent intent = new Intent();
            // Returns the adapter's own data list, holding the check flags as the user left them,
            // rather than a rebuilt copy.
            intent.putExtra(PARAM_LIST, (Serializable) mAdapter.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

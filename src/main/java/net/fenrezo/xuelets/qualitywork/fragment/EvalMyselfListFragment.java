/*
 * Shows one page of self-evaluation items whose data comes from the host activity, not from a
 * network request. initParams reads the page index and state and requires the host context to
 * implement IEvalSelfProcessor. bindDatas and each EvalMyselfDataChangeEvent push
 * mEvalParam.getEvalData(mIndex) into the recycler helper. A click sends the item id back to the
 * host through goCheckForStudent, unless the state blocks it.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.EvalMyselfListAdapter;
import net.fenrezo.xuelets.qualitywork.event.EvalMyselfDataChangeEvent;
import net.fenrezo.xuelets.qualitywork.interfaces.IEvalSelfProcessor;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

import org.greenrobot.eventbus.Subscribe;

public class EvalMyselfListFragment extends XLBaseEventBusFragment implements BaseQuickAdapter.OnItemClickListener {

    private int mIndex;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private IEvalSelfProcessor mEvalParam;
    private int mEvalState;

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mIndex = bundle.getInt(PARAM_PAGE_INDEX);
        // A missing state defaults to 1, which makes onItemClick show the "not started" toast
        // instead of acting.
        mEvalState = bundle.getInt(PARAM_EVAL_STATE, 1);
        Context context = getContext();
        // Fails fast when the host does not implement IEvalSelfProcessor, because that host
        // supplies both the row data and the click handling.
        if (!(context instanceof IEvalSelfProcessor)) {
            throw new IllegalArgumentException("EvalMyselfListFragment载体必须实现IEvalSelfProcessor");
        }
        mEvalParam = (IEvalSelfProcessor) context;
    }

    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";
    public static final String PARAM_EVAL_STATE = "PARAM_EVAL_STATE";

    public static EvalMyselfListFragment newInstance(int index, int state) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_INDEX, index);
        bundle.putInt(PARAM_EVAL_STATE, state);
        EvalMyselfListFragment fragment = new EvalMyselfListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_evalue_myself_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_evalueMyself_list);
        initAdapter();
    }

    private void initAdapter() {
        EvalMyselfListAdapter adapter = new EvalMyselfListAdapter();
        // The state goes to the adapter as well as to this fragment, so rows and clicks can react
        // to the same value.
        adapter.setEvalState(mEvalState);
        mRecyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void bindDatas() {
        updateUI();
    }

    @Subscribe
    public void onEvalueMyselfEvent(EvalMyselfDataChangeEvent e) {
        updateUI();
    }

    private void updateUI() {
        // When mEvalParam is null no data is pushed, and the list keeps its current contents.
        if (mEvalParam != null) {
            mRecyclerViewHelper.handleDataSuccess(mEvalParam.getEvalData(mIndex));
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A state of 1 is checked first, so the toast shows even before the item is looked up.
        if (mEvalState == 1) {
            ToastUtil.xToast("评价未开始");
            return;
        }
        if (mEvalParam == null) {
            return;
        }
        EvalMyselfInfoEntity entity = (EvalMyselfInfoEntity) adapter.getItem(position);
        if (entity == null) {
            return;
        }
        mEvalParam.goCheckForStudent(entity.getItemId());
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}

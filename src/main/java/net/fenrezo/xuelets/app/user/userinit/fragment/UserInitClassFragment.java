/*
 * Setup step that lists the user's classes. UserInitClassHelper fetches them and reports through
 * onSuccess and onError, after which updateAdapter shows the classes for the selected grade or an
 * empty state. The filter popup offers the helper's grade pairs and narrows the list by grade id,
 * with "-1" meaning all grades. Adding a class or tapping one opens UserInitAddClassActivity for a
 * result, and a returned add or delete triggers a new fetch. Callback type 2 closes a loading
 * dialog and then either shows a failure toast or posts the next-page event.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitClassAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitClassHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class UserInitClassFragment extends UserInitBaseFragment
        implements EfficientAdapter.OnItemClickListener<InitClassModel>, UserInitSubjectHelper.CallBack {

    public static final int ADD_CLASS = 112;

    public static final int DELETE_CLASS = 113;

    public static final int ADD_VIRTUAL_CLASS = 114;

    public static final String PARAM_VIRTUAL_CLASS = "PARAM_VIRTUAL_CLASS";

    private UserInitClassHelper mClassHelper;

    public static final String USER_INIT_CLASS_MODE = "USER_INIT_CLASS_MODE";

    private UserInitClassAdapter mInitClassAdapter;

    /**
     * Grade id of the current filter; "-1" selects all classes, both after an add and in the
     * empty-grade fallback.
     */
    private String mCurrentGradeId = "-1";

    /**
     * The arguments mark the fragment as opened from settings, so back finishes the host activity;
     * getChangeResult is not overridden here, so no result is set.
     */
    public static UserInitClassFragment start() {
        UserInitClassFragment classFragment = new UserInitClassFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_FROM, FROM_SET);
        classFragment.setArguments(bundle);
        return classFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void filter() {
        // Choosing an entry stores its key as the grade id and its value as the label, then
        // rebuilds the list.
        XLMenuPopup.Builder builder = new XLMenuPopup.Builder(getContext(), mTvUserInitFilter);
        builder.setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(mClassHelper.getGradePair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mTvUserInitFilter.setText(value);
                        mCurrentGradeId = key;
                        updateAdapter();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvUserInitAddTitle.setText("添加班级");
        mTvUserInitFilter.setText("所有年级");
        // Loading starts only after super.initViews has bound the indicator and list that loadData
        // and updateAdapter use.
        loadData();
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        super.initParams(parms);
        // The helper must exist before loadData uses it, and it calls back into this fragment.
        mClassHelper = new UserInitClassHelper();
        mClassHelper.setCallBack(this);
    }

    private void loadData() {
        mLoadingIndicator.loading();
        mClassHelper.fetchClass();
    }


    @Override
    protected void turnAddActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        // ADD_CLASS is the request code here and is also matched as a result code in
        // onActivityResult.
        startActivityForResult(intent, ADD_CLASS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CLASS) {
            // After an add, the filter resets to all grades; after a delete, the current grade is
            // kept. In both cases updateAdapter reads the models the helper holds at that moment.
            if (resultCode == ADD_CLASS) {
                mClassHelper.fetchClass();
                mCurrentGradeId = "-1";
                mTvUserInitFilter.setText("所有班级");
                updateAdapter();
            } else if (resultCode == DELETE_CLASS) {
                mClassHelper.fetchClass();
                updateAdapter();
            }
        }
    }

    private void updateAdapter() {
        // When the helper has no classes, the empty state is shown. Otherwise the adapter is built
        // on the first data and is afterwards reused by clearing and refilling it.
        if (CommonUtil.isEmpty(mClassHelper.getClassModels())) {
            mLoadingIndicator.setEmptyText("暂无班级");
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
            if (mInitClassAdapter == null) {
                mInitClassAdapter = new UserInitClassAdapter(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                mInitClassAdapter.setOnItemClickListener(this);
                mRecyclerViewUserInit.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerViewUserInit.setAdapter(mInitClassAdapter);
            } else {
                mInitClassAdapter.clear();
                // If the selected grade has no classes left, the label falls back to all classes
                // and the "-1" list is shown, while mCurrentGradeId keeps its old value.
                if (CommonUtil.isEmpty(mClassHelper.getClassModelByGradeId(mCurrentGradeId))) {
                    mTvUserInitFilter.setText("所有班级");

                    List<InitClassModel> classModels = mClassHelper.getClassModelByGradeId("-1");
                    if (CommonUtil.isEmpty(classModels)) {
                        mLoadingIndicator.setEmptyText("暂无班级");
                        mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
                        mLoadingIndicator.empty();
                    } else {
                        mInitClassAdapter.addAll(classModels);
                    }

                } else {
                    mInitClassAdapter.addAll(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                }
                mInitClassAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(EfficientAdapter<InitClassModel> adapter, View view, InitClassModel data, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        // The tapped model goes under "INIT_CLASS_MODE" with the same request code, so an edit or
        // delete returns through the ADD_CLASS branch.
        intent.putExtra("INIT_CLASS_MODE", data);
        startActivityForResult(intent, ADD_CLASS);
    }


    @Override
    public void onError(int type) {
        // Type 1 rebuilds the list on error as well as on success, which ends in the empty state
        // when the helper holds no classes.
        if (type == 1) {
            updateAdapter();
        } else if (type == 2) {
            dismissLoadingDlg();
            ToastUtil.shortShow(getContext(), "上传失败");

        }
    }

    @Override
    public void onSuccess(int type) {
        if (type == 1) {
            updateAdapter();
        } else if (type == 2) {
            dismissLoadingDlg();
            // Type 2 success moves setup forward by posting the next-page action on the RxBus.
            RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A reload from the indicator repeats the whole fetch and shows the loading view again.
        loadData();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        // Answers true for every action, whereas the base class answers false.
        return true;
    }
}

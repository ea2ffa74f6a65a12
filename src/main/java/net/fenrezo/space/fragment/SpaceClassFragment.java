/*
 * Shows the members of one class space: a header with the teachers and the student count, followed
 * by the student list, plus group counts for teachers. A lazily created ClassSpaceDataHelper loads
 * the members on bindDatas, refresh or an error reload. It reports back through rollCall, which
 * rebuilds the adapter or reloads the members after a student leaves. Student actions posted on
 * the Rx bus open the edit screen, reset a password or remove the student through the helper.
 * Results from the edit and group screens come back in onActivityResult and trigger either a
 * member reload or a new group-count request.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.activity.SpaceEditMemberActivity;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceHeaderView;
import net.fenrezo.space.view.ClassSpaceView;

import rx.Observable;

public class SpaceClassFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener, ClassSpaceDataHelper.RollCall {

    /**
     * Argument key for the space type, which ensureDataHelper copies onto the helper when it
     * creates it.
     */
    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";

    private RecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceHeaderView mClassSpaceHeaderView;
    private Observable<ClassSpaceEvent> mDataEventObservable;

    /**
     * Latest student list taken from the helper; getGroupNum passes it to the header, so
     * initAdapter must set it first.
     */
    private List<SpaceStudent> mSpaceStudents;
    private String mClassId;
    private String mSpaceType;

    /**
     * These request codes must stay distinct because onActivityResult chooses its branch by value
     * alone.
     */
    private static final int REQUEST_CODE_EDIT = 0X01;
    public static final int REQ_ADD_GROUP = 0X63;
    public static final int REQ_MANAGE_GROUP = 0X64;


    public static SpaceClassFragment newInstance(String spaceId, String spaceType) {
        SpaceClassFragment classSpaceFragment = new SpaceClassFragment();
        // Unlike the apply fragment, the id is not validated here; whatever getSpaceOriginalIdById
        // returns is stored.
        String originalId = SpaceUtils.getSpaceOriginalIdById(spaceId);

        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", originalId);
        bundle.putString(PARAM_SPACE_TYPE, spaceType);
        classSpaceFragment.setArguments(bundle);
        classSpaceFragment.setAutoRefresh(true);
        return classSpaceFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        mClassId = getArguments().getString("CLASS_ID");
        mSpaceType = getArguments().getString(PARAM_SPACE_TYPE);

        mRecyclerView = bindView(R.id.rl_class_space);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // This fragment is the error listener, so the reload action of a failed load goes to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
    }

    private void initAdapter() {
        mSpaceStudents = mClassSpaceDataHelper.getSpaceStudents();
        List<SpaceTeacher> spaceTeachers = mClassSpaceDataHelper.getSpaceTeachers();

        if (mClassSpaceAdapter == null) {
            // First call copies the student list into a new adapter and sets up the RecyclerView
            // once.
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(mSpaceStudents), ClassSpaceView.ItemType.LIST);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mSpaceStudents);
        }

        // The header is added once and then only rebound; a null student list binds a count of 0,
        // and 12 students bind 12.
        if (mClassSpaceHeaderView == null) {
            mClassSpaceHeaderView = new ClassSpaceHeaderView(getActivity());
            mClassSpaceAdapter.addHeaderView(mClassSpaceHeaderView);
        }
        mClassSpaceHeaderView.bindData(spaceTeachers, mSpaceStudents == null ? 0 : mSpaceStudents.size());

        // The group count is only requested for a teacher with at least one student; otherwise no
        // group request is made.
        if (LoginManager.getInstance().isTeacher() && !CommonUtil.isEmpty(mSpaceStudents)) {
            getGroupNum();
        }
    }

    @Override
    protected void registerEventSafe() {
        // Calls super first so the base class still makes its registrations alongside this
        // subscription.
        super.registerEventSafe();
        mDataEventObservable = RxBusManager.getInstance().register(ClassSpaceEvent.class);
        mDataEventObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ClassSpaceEvent>() {
                    @Override
                    public void call(ClassSpaceEvent event) {
                        switch (event.getType()) {
                            case ClassSpaceEvent.STUDENT_EDIT:
                                // The edit screen's result comes back to onActivityResult under
                                // REQUEST_CODE_EDIT.
                                SpaceEditMemberActivity.show(SpaceClassFragment.this, event.getSpaceStudent(), REQUEST_CODE_EDIT);
                                break;
                            case ClassSpaceEvent.STUDENT_RESET_PWD:
                                mClassSpaceDataHelper.resetStudentPwd(event.getSpaceStudent(), rootView);
                                break;
                            case ClassSpaceEvent.QUIT_STUDENT:
                                mClassSpaceDataHelper.quitClass(event.getSpaceStudent());
                                break;
                        }
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // Clearing the field after unregistering turns a repeated call into a no-op.
        if (mDataEventObservable != null) {
            RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
            mDataEventObservable = null;
        }
    }

    @Override
    public void bindDatas() {
        // bindDatas does not show the loading view itself; onErrorReLoadData and refresh do that
        // before they load.
        ensureDataHelper();
        mClassSpaceDataHelper.obtainClassMember();
    }

    @Override
    public void rollCall(int type, boolean isDataLoadSuccess) {
        if (!isDataLoadSuccess) {
            mLoadingIndicatorView.error("加载数据失败", null);
            refreshComplete();
            return;
        }
        mLoadingIndicatorView.success();

        refreshComplete();

        // Stops here if the activity is gone or finishing, which also keeps initAdapter from
        // building a header with a null activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Type 1 rebuilds the list; type 8 reloads the members and shows a toast saying the
        // student left the class; any other type does nothing further.
        switch (type) {
            case 1:
                initAdapter();
                break;
            case 8:
                mClassSpaceDataHelper.obtainClassMember();
                ToastUtil.toastBottom(getContext(), "离开班级成功");
                break;
        }
    }

    //获取分组数量
    private void getGroupNum() {
        Api.ready.getGroupNum(mClassId)
                .request(new ReqCallBack<RE_GroupNum>() {
                    @Override
                    public void onReqSuccess(RE_GroupNum result) {
                        // The header receives the group count together with the student list, the
                        // class id and this fragment.
                        mClassSpaceHeaderView.updateAddGroup(result.wrapper.groupNum, mSpaceStudents, mClassId, SpaceClassFragment.this);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast("获取小组数目失败");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The member list is reloaded only when the edit screen returns RESULT_OK.
            case REQUEST_CODE_EDIT:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mClassSpaceDataHelper.obtainClassMember();
                break;
            case REQ_ADD_GROUP:
                // The group count is refreshed whether or not the add screen succeeded. Only
                // RESULT_OK goes on to open the group list, whose result lands in REQ_MANAGE_GROUP
                // and refreshes the count again.
                getGroupNum();
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                LearnGroupListActivity.start(this, mClassId, REQ_MANAGE_GROUP);
                break;
            case REQ_MANAGE_GROUP:
                getGroupNum();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        ensureDataHelper();
        mClassSpaceDataHelper.obtainClassMember();
    }

    private void ensureDataHelper() {
        // Builds the helper once and copies the space type onto it, so bindDatas, refresh and
        // error reloads all share the same helper.
        if (mClassSpaceDataHelper == null) {
            mClassSpaceDataHelper = new ClassSpaceDataHelper(mClassId, this);
            mClassSpaceDataHelper.spaceType = mSpaceType;
        }
    }

    @Override
    void showCircleLimitView() {

    }
}

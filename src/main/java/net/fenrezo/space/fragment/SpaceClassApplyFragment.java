/*
 * Shows the pending join applications for one class space as a list with a header, driven by a
 * ClassSpaceDataHelper that loads the data and reports back through rollCall. newInstance turns a
 * space id into a class id stored in the arguments, and initViews reads that id and wires up the
 * loading indicator. bindDatas or refresh then start a load with getJoinClassRecord. When the
 * helper calls rollCall, the fragment either rebuilds the list and header or only rebinds the
 * header, and it broadcasts the apply count on the event bus. Agree and refuse events arriving on
 * the Rx bus are forwarded to the helper's checkJoinClass.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceApplyHeaderView;
import net.fenrezo.space.view.ClassSpaceView;

import rx.Observable;

public class SpaceClassApplyFragment extends CircleBaseFragment implements ClassSpaceDataHelper.RollCall {

    /**
     * Original class id read from the arguments in initViews; bindDatas and refresh both need it,
     * so initViews must run before them.
     */
    private String classId;
    private RecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Created by bindDatas or refresh and null until one of them runs; the Rx handler ignores
     * events while it is still null.
     */
    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceApplyHeaderView mClassSpaceApplyHeaderView;
    private Observable<ClassSpaceEvent> mDataEventObservable;

    public static SpaceClassApplyFragment newInstance(String spaceId) {
        SpaceClassApplyFragment classApplyFragment = new SpaceClassApplyFragment();
        String originalId = SpaceUtils.getSpaceOriginalIdById(spaceId);
        String type = SpaceUtils.getSpaceTypeById(spaceId);

        // A space id whose original id or type resolves to "-1" is rejected with an exception, so
        // no fragment is built for it.
        if (originalId.equals("-1") || type.equals("-1")) {
            throw new RuntimeException("space id error , error space id is " + spaceId);
        }

        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", originalId);
        classApplyFragment.setArguments(bundle);
        classApplyFragment.setAutoRefresh(true);
        return classApplyFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        classId = getArguments().getString("CLASS_ID");

        mRecyclerView = bindView(R.id.rl_class_space);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // The error view's reload action calls bindDatas, which replaces the data helper with a
        // new one.
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        }, mRecyclerView);
    }

    private void initAdapter() {
        if (mClassSpaceAdapter == null) {
            // First call: the adapter gets its own copy of the helper's apply list, and the
            // RecyclerView's animator, layout manager and adapter are set up once.
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(mClassSpaceDataHelper.getApplys()), ClassSpaceView.ItemType.APPLY);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            // Later calls reuse the adapter: it is cleared, refilled from the helper and redrawn
            // with notifyDataSetChanged.
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mClassSpaceDataHelper.getApplys());
            mClassSpaceAdapter.notifyDataSetChanged();
        }

        // The header is built at most once, and only while the fragment is attached to an
        // activity; without an activity the list has no header until a later call creates it.
        if (mClassSpaceApplyHeaderView == null && getActivity() != null) {
            mClassSpaceApplyHeaderView = new ClassSpaceApplyHeaderView(getActivity());
            mClassSpaceApplyHeaderView.setClassSpaceDataHelper(mClassSpaceDataHelper);
            mClassSpaceAdapter.addHeaderView(mClassSpaceApplyHeaderView);
        }
        if (mClassSpaceApplyHeaderView != null) {
            // Rebound on every call so the class code, apply count and check flag follow the
            // latest load.
            mClassSpaceApplyHeaderView.bindData(mClassSpaceDataHelper.getClassCode(), mClassSpaceDataHelper.getApplyCount(), mClassSpaceDataHelper.isCheck());
        }

    }

    @Override
    protected void registerEventSafe() {
        mDataEventObservable = RxBusManager.getInstance().register(ClassSpaceEvent.class);
        // Events are delivered on the Android main thread, so the helper and views are only
        // touched there.
        mDataEventObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ClassSpaceEvent>() {
                    @Override
                    public void call(ClassSpaceEvent event) {
                        if (mClassSpaceDataHelper == null) {
                            return;
                        }
                        // Agree and refuse both call checkJoinClass with the student's apply id,
                        // and the boolean tells them apart; any other event type is ignored.
                        if (event.getType() == ClassSpaceEvent.APPLY_AGREE) {
                            mClassSpaceDataHelper.checkJoinClass(event.getSpaceStudent().getApplyId(), true);
                        } else if (event.getType() == ClassSpaceEvent.APPLY_REFUSE) {
                            mClassSpaceDataHelper.checkJoinClass(event.getSpaceStudent().getApplyId(), false);
                        }
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        // Unlike refresh, bindDatas always builds a fresh helper and discards any previous one.
        mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    @Override
    public void rollCall(int type, boolean isDataLoadSuccess) {
        // On failure, the loading view shows the error, the refresh completes and the method
        // returns.
        if (!isDataLoadSuccess) {
            mLoadingIndicatorView.error("加载数据失败", null);
            refreshComplete();
            return;
        }
        mLoadingIndicatorView.success();

        refreshComplete();
        // Types 2 and 5 rebuild the list and header and broadcast the apply count, with the flag
        // true only for 5; type 4 rebinds the header alone; any other type only updates the
        // loading view and refresh state above.
        switch (type) {
            case 2:
            case 5:
                initAdapter();
                EventBusManager.post(new StudentApplyCountChangeEvent(mClassSpaceDataHelper.getApplyCount(), type == 5));
                break;
            case 4:
                if (mClassSpaceApplyHeaderView != null) {
                    mClassSpaceApplyHeaderView.bindData(mClassSpaceDataHelper.getClassCode(), mClassSpaceDataHelper.getApplyCount(), mClassSpaceDataHelper.isCheck());
                }
                break;
        }
    }

    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        // Reuses an existing helper, so a refresh keeps the same helper that was handed to the
        // header.
        if (mClassSpaceDataHelper == null) {
            mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        }
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    void showCircleLimitView() {

    }
}

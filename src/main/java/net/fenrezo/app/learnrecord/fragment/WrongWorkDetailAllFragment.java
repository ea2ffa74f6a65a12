/*
 * Loads the all-subjects wrong-question summary for the logged-in student or child and shows it.
 * The all-subjects entry goes in a header view and every other subject goes in the list below it.
 * After each successful load, the list is reordered so the all-subjects entry comes first, and the
 * whole list is handed to the host activity through IWrongDetailCommand. The host can push data
 * back through doAction. A scroll helper watches when the header's coach button scrolls out of
 * view and reports the resulting visibility to the host. For student accounts, a sticky event bus
 * subscription keeps the wrong-task count in the header up to date.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.MistakeDetailAllAdapter;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.RE_AllSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MistakeDetailHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//全科错题
public class WrongWorkDetailAllFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Argument key for the serialized subject DTO passed to newInstance.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

    public static WrongWorkDetailAllFragment newInstance(SubjectWrongWorkDetailDTO dto) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_SUBJECT, dto);
        WrongWorkDetailAllFragment fragment = new WrongWorkDetailAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private MistakeDetailAllAdapter mAdapter;
    private MistakeDetailHeaderView mMistakeDetailHeaderView;
    /**
     * Non-null while a request is in flight. fetchData returns early in that case, so repeated
     * refresh or reload calls never start a second request.
     */
    private XLCall mXLCall;

    /**
     * The all-subjects entry, matched in server lists by equals through indexOf. It is replaced by
     * the server's matching instance when one is found.
     */
    private SubjectWrongWorkDetailDTO mAllSubject;

    /**
     * Latest count received from WrongTaskCountEvent; it is rebound into the header each time
     * initHeaderView runs.
     */
    private int mWrongTaskCount;

    /**
     * Visibility reported to the host for its top coach button. It stays GONE until the scroll
     * helper reports the replace state.
     */
    private int mCoachBtnVisibility = View.GONE;
    private BaseRecyclerScrollHelper mRecyclerScrollHelper;
    private XLRecyclerView mXLRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_mistake_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle == null) {
            return;
        }
        mAllSubject = (SubjectWrongWorkDetailDTO) bundle.getSerializable(PARAM_SUBJECT);
        // If no DTO was passed, or it was null, a locally created all-subjects DTO is used so
        // later indexOf and header binding have an entry to work with.
        if (mAllSubject == null) {
            mAllSubject = SubjectWrongWorkDetailDTO.createAllSubjectDTO();
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xl_recycleview);
        mXLRecyclerView.getRecyclerView().setBackgroundResource(R.color.white);
        mXLRecyclerView.setPrimaryColors(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));

        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first successful load turns it on.
        mXLRecyclerView.setEnableRefresh(false);

        mAdapter = new MistakeDetailAllAdapter();
        // Keeps the header visible even while the adapter's empty view is shown.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are forwarded only when the host activity implements IWrongDetailCommand;
                // otherwise they are ignored.
                if (getActivity() instanceof IWrongDetailCommand) {
                    ((IWrongDetailCommand) getActivity()).seletItem((SubjectWrongWorkDetailDTO) adapter.getItem(position));
                }
            }
        });
        mXLRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        fetchData();


    }

    private void fetchData() {
        if (mXLCall != null) {
            return;
        }

        // The request uses the child's student ID where one applies, and otherwise the user's own
        // ID.
        String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        mXLCall = LearnRecordApi.ready.getAllSubjectWrongWork(studentId)
                .requestV2(this, new ReqCallBackV2<RE_AllSubjectWrongWorkDetail>() {
                    @Override
                    public void onReqSuccess(RE_AllSubjectWrongWorkDetail result) {
                        // The in-flight marker is cleared first, in both callbacks, so a later
                        // refresh can fetch again.
                        mXLCall = null;
                        mXLRecyclerView.setEnableRefresh(true);
                        mXLRecyclerView.refreshComplete();
                        // Old rows are cleared before checking for an empty result, so an empty
                        // response shows the empty indicator with no stale rows.
                        mAdapter.clear();
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mXLRecyclerView.indicatorEmpty();
                            return;
                        }

                        mXLRecyclerView.indicatorSuccess();

                        // Worked example: a list [Math, All, English] gives index 1. mAllSubject
                        // takes that element, which is removed and then reinserted at 0, giving
                        // [All, Math, English]. When not found (index -1), the existing
                        // mAllSubject is inserted at 0. When already at 0, nothing moves.
                        int index = result.wrapper.indexOf(mAllSubject);

                        if (index >= 0) {

                            mAllSubject = result.wrapper.get(index);
                            if (index != 0) {
                                result.wrapper.remove(index);
                            }
                        }

                        if (index != 0) {
                            index = 0;
                            result.wrapper.add(index, mAllSubject);
                        }
                        //通知带滑动列表更新
                        notifyParentListChanged(result.wrapper);

                        initHeaderView(mAllSubject);
                        if (result.wrapper.size() > 1) {
                            // After the reorder, index is 0, so this adds every subject after the
                            // all-subjects entry. A list holding only that entry fills just the
                            // header.
                            mAdapter.addAll(result.wrapper.subList(index + 1, result.wrapper.size()));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLCall = null;
                        mAdapter.clear();
                        mXLRecyclerView.refreshComplete();
                        mXLRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });

        // Only student accounts request the task count. This matches the student-only event
        // registration in registerEventSafe.
        if (LoginManager.getInstance().isStudent()) {
            WrongWorkHelper.fetchWrongTaskCount();
        }
    }

    private void notifyParentListChanged(List<SubjectWrongWorkDetailDTO> wrapper) {
        if (getActivity() instanceof IWrongDetailCommand) {
            ((IWrongDetailCommand) getActivity()).refreshData(wrapper);
        }
    }

    private void initHeaderView(SubjectWrongWorkDetailDTO subjectWrongInfo) {
        // The header is built once. If the fragment has no context yet, the method returns without
        // binding anything.
        if (mMistakeDetailHeaderView == null) {
            if (getContext() == null) {
                return;
            }
            mMistakeDetailHeaderView = new MistakeDetailHeaderView(getContext());
            final View viewWrongCoach = mMistakeDetailHeaderView.findViewById(R.id.tv_mistake_smartquestion);
            viewWrongCoach.setOnClickListener(this);
            mAdapter.addHeaderView(mMistakeDetailHeaderView);
            // Once the coach view's position in the header is known, its bottom edge (y plus its
            // measured height) becomes the scroll threshold for the helper.
            UIUtils.getViewCoord(viewWrongCoach, mMistakeDetailHeaderView, new UIUtils.IViewLocationListener() {
                @Override
                public void location(int x, int y) {

                    // Any earlier helper is stopped so that only one listener drives the coach
                    // button state.
                    if (mRecyclerScrollHelper != null) {
                        mRecyclerScrollHelper.stopListen();
                    }
                    mRecyclerScrollHelper = new BaseRecyclerScrollHelper(mXLRecyclerView.getRecyclerView(), y + viewWrongCoach.getMeasuredHeight());
                    mRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
                        @Override
                        public void onChangeToSource() {
                            mCoachBtnVisibility = View.GONE;
                            notifyParentCoachBtnChanged(getActivity());
                        }

                        @Override
                        public void onChangeToReplace() {
                            mCoachBtnVisibility = View.VISIBLE;
                            notifyParentCoachBtnChanged(getActivity());

                        }
                    });

                    mRecyclerScrollHelper.startListen();
                }
            });

        }
        // The task count is rebound on every call, including calls that return early below for a
        // null subject.
        mMistakeDetailHeaderView.bindData(mWrongTaskCount);

        if (subjectWrongInfo == null) {
            return;
        }
        mMistakeDetailHeaderView.bindData(subjectWrongInfo.uncorrectedCount, subjectWrongInfo.totalCount);
    }

    @Override
    public void onClick(View v) {
        // A tap on the header's coach view goes to the host; all other clicks fall through to the
        // base class.
        if (v.getId() == R.id.tv_mistake_smartquestion) {
            if (getActivity() instanceof IWrongDetailCommand) {
                ((IWrongDetailCommand) getActivity()).onWrongCoachClick();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public boolean doAction(String command, Object data) {
        if (CommonUtil.equals(command, "COMMAND_NOTIFY_DATA_CHANGED")) {
            // data is cast straight to IWrongDetailCommand, so this command expects the host and
            // would throw a ClassCastException for another type.
            IWrongDetailCommand iWrongDetailCommand = (IWrongDetailCommand) data;
            if (iWrongDetailCommand != null) {
                // The adapter's own data list is rebuilt in place from the host's list. The
                // all-subjects entry is then moved out of the rows and into the header before
                // notifyDataSetChanged redraws.
                List<SubjectWrongWorkDetailDTO> data1 = mAdapter.getData();
                data1.clear();
                data1.addAll(iWrongDetailCommand.getData());
                int index = data1.indexOf(mAllSubject);
                if (index >= 0) {
                    mAllSubject = data1.get(index);
                    data1.remove(index);
                }
                initHeaderView(mAllSubject);
                mAdapter.notifyDataSetChanged();
            }

        } else if (CommonUtil.equals("COMMAND_NOTIFY_PAGE_SELECT", command)) {
            // Here data is treated as the host, which receives this fragment's current
            // coach-button visibility when the page is selected.
            notifyParentCoachBtnChanged(data);
        } else {
            // Unknown commands return false, meaning they were not handled.
            return false;
        }
        return true;
    }

    private void notifyParentCoachBtnChanged(Object data) {
        if (data instanceof IWrongDetailCommand) {
            ((IWrongDetailCommand) data).updateWrongCoachTopBtnStatus(this, mCoachBtnVisibility);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Both the error-reload and pull-to-refresh paths go through bindDatas, so they show the
        // loading indicator and share the in-flight guard.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshController) {
        bindDatas();
    }

    /**
     * Being sticky, this receives the last posted count even when it is posted before
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWrongTaskCountEvent(WrongTaskCountEvent wrongTaskCountEvent) {
        if (LoginManager.getInstance().isStudent()) {
            //只处理当前账号的数据
            if (!wrongTaskCountEvent.isCurrentUserValid()) {
                return;
            }

            mWrongTaskCount = wrongTaskCountEvent.taskCount;
            if (mMistakeDetailHeaderView != null) {
                mMistakeDetailHeaderView.bindData(mWrongTaskCount);
            }
        }
    }


    @Override
    protected void registerEventSafe() {
        // Registers with the event bus only for students, and resumes the scroll helper once one
        // has been created.
        if (LoginManager.getInstance().isStudent()) {
            EventBusManager.register(this);
        }
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        // Unregisters regardless of account type and pauses the scroll helper while events are
        // off.
        EventBusManager.unregister(this);
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.stopListen();
        }
    }
}

/*
 * Shows today's attendance for one class to a teacher, who can switch between classes. Loading
 * runs as a chain: bindDatas fetches the class list, selects the first class and builds the class
 * filter. fetchClassCardSetting then checks whether the class has student cards, skipping that
 * check in mode 2, and only when cards exist does getCurrentCheckOnData load the attendance that
 * fills the header and list. The shared mClass object holds the current selection; the filter
 * popup rewrites it and restarts the chain from the card check. Pull-to-refresh reruns only the
 * attendance query, and error reload restarts from the class list.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ClassCheckOnStatisticsActivity;
import net.fenrezo.app.oa.adapter.CheckOnManageTeacherAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_CheckOnManage;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.model.RE_GetWheterClassStudentCard;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnBottomTipView;

public class CheckOnManageTeacherFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_CHECK_ON_TYPE = "PARAM_CHECK_ON_TYPE";

    private CheckOnBottomTipView mLlTip;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;

    private View mViewMsgHeader, mViewHeader;
    private TextView mTvClassFilter;
    private TextView mTvClassStatistic;
    private TextView mTvDate;
    private TextView mTvTime;

    private View mViewNormal;
    private TextView mTvNormal;

    private RE_GetCheckOnType.WrapperBean mCheckOnType;
    private CheckOnManageTeacherAdapter mAdapter;

    /**
     * Currently selected class. This one instance is mutated in place by the class list load and
     * by the filter popup, and the same object is handed to the statistics screen.
     */
    private CheckOnClassDTO mClass;
    private List<KeyValuePair> mClassFilterOptions;

    /**
     * Full class list from the last successful load, also passed to the statistics screen; it is
     * null until fetchClassInfo succeeds.
     */
    private ArrayList<CheckOnClassDTO> mClassList;

    public static CheckOnManageTeacherFragment newInstance(RE_GetCheckOnType.WrapperBean checkOnTypeList) {
        Bundle args = new Bundle();
        CheckOnManageTeacherFragment fragment = new CheckOnManageTeacherFragment();
        args.putSerializable(PARAM_CHECK_ON_TYPE, checkOnTypeList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_check_on_manage_teacher;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInfo) {
        super.initParams(savedInfo);
        // The check-on type is read here only from the bundle passed in; when that bundle is null
        // the field keeps what setCheckOnType assigned. fetchClassCardSetting and
        // getCurrentCheckOnData dereference it, so it must be set before bindDatas runs.
        if (savedInfo != null) {
            mCheckOnType = (RE_GetCheckOnType.WrapperBean) savedInfo.getSerializable(PARAM_CHECK_ON_TYPE);
        }
        mClassFilterOptions = new ArrayList<>();
        mClass = new CheckOnClassDTO();
    }

    @Override
    protected void initViews() {
        mLlTip = (CheckOnBottomTipView) bindView(R.id.ll_check_on_tip);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaCheckOn_view);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);

        mAdapter = new CheckOnManageTeacherAdapter();
        // Header-and-empty mode starts off and is switched on only in the no-card branch of
        // initNoCardSettingView.
        mAdapter.setHeaderAndEmpty(false);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh stays disabled until the card check passes and
        // initNoCardSettingView(false) enables it, so a refresh never queries attendance for a
        // class without cards.
        mRecyclerView.setEnableRefresh(false);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeader();
    }


    private void initHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.oa_view_check_on_manage_header, null);
        mViewMsgHeader = headerView.findViewById(R.id.ll_oaCheckOn_msgHeader);
        mTvClassStatistic = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_class_statistic);
        mTvDate = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_date);
        mTvTime = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_time);
        mTvClassFilter = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_classFilter);
        // Only the statistics label gets a click listener here; the class filter label is wired by
        // PopWindowTextHelper in initClassFilterOptions.
        mTvClassStatistic.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvClassFilter, mTvClassStatistic);

        mViewHeader = headerView.findViewById(R.id.fl_oaCheckOn_header);
        mViewNormal = headerView.findViewById(R.id.ll_oaCheckOn_normal);
        mTvNormal = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_normal);

        mAdapter.addHeaderView(headerView);
    }


    @Override
    public void bindDatas() {
        fetchClassInfo();
    }

    private void fetchClassInfo() {
        OAApi.ready.getAllGradeClass(null)
                .requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_GetAllGradeClass result) {
                        // A missing wrapper, an empty class list or res equal to 0 each end the
                        // chain with an empty-state message, so later steps can assume at least
                        // one class.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.classInfoList) || result.wrapper.res == 0) {
                            mAdapter.clear();
                            mRecyclerView.indicatorEmpty("管理员还未进行考勤相关设置");
                            return;
                        }

                        mClassList = result.wrapper.classInfoList;
                        // The first class becomes the default selection; element 0 exists because
                        // of the check above.
                        mClass.classId = mClassList.get(0).classId;
                        mClass.className = mClassList.get(0).className;
                        initFilterView(mClassList);
                        fetchClassCardSetting();
                    }

                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        mRecyclerView.indicatorError(errMsg, errCode);
                    }
                });
    }

    private void fetchClassCardSetting() {
        // mode 2 is face recognition, which needs no student card
        if (mCheckOnType.mode == 2) {
            initNoCardSettingView(false);
            return;
        }

        // The card check uses whatever classId mClass currently holds, so it runs again on every
        // filter change.
        OAApi.ready.getWhetherClassStudentCard(mClass.classId).requestV2(this, new ReqCallBackV2<RE_GetWheterClassStudentCard>() {
            @Override
            public void onReqSuccess(RE_GetWheterClassStudentCard result) {
                if (result.wrapper == null) {
                    // A missing wrapper is routed through onReqFailed so it shows the same error
                    // indicator, with an empty error code.
                    onReqFailed("数据加载失败！请重试", "");
                    return;
                }
                // CommonUtil.isZero on the returned result decides the branch: when it reports
                // zero the class is treated as having no student cards, and the attendance query
                // is skipped.
                initNoCardSettingView(CommonUtil.isZero(result.wrapper.result));
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mRecyclerView.indicatorError(errMsg, errCode);
            }
        });
    }

    private void getCurrentCheckOnData() {
        // Attendance is requested for the current moment, so each refresh asks for the device's
        // present time rather than a fixed day.
        mHelper.query(OAApi.ready.getCheckOnManage(mClass.classId, Calendar.getInstance().getTimeInMillis()), new ReqCallBackV2<RE_CheckOnManage>() {
            @Override
            public void onReqSuccess(RE_CheckOnManage result) {
                // A missing wrapper shows the empty indicator and leaves the header and tip as
                // they were.
                if (result.wrapper == null) {
                    mAdapter.clear();
                    mRecyclerView.indicatorEmpty();
                    return;
                }

                updateHeadView(result.wrapper);

                // The tip is shown on each successful load. Its text counts students with face
                // data in mode 2 and students with cards otherwise, and %d requires classCount to
                // be an integral value.
                mLlTip.setVisibility(View.VISIBLE);
                if (mCheckOnType.mode == 2) {
                    mLlTip.setTvContent(String.format("本班有人脸信息学生%d名，无人脸信息学生不纳入统计", result.wrapper.classCount));
                } else {
                    mLlTip.setTvContent(String.format("本班有卡学生%d名，无卡学生不纳入统计", result.wrapper.classCount));
                }

            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mHelper.handleDataFail(errMsg, errCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTvClassStatistic) {
            // mClass is the live selection object, so the statistics screen opens on the class
            // currently chosen in the filter.
            ClassCheckOnStatisticsActivity.start(getContext(), mClass, mClassList, mCheckOnType);
            return;
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void updateHeadView(@NonNull RE_CheckOnManage.WrapperDTO wrapper) {

        mTvDate.setText(DateTimeUtil.chineseYearMonthDay(wrapper.ytdDate) + " " + wrapper.weekDay);
        mTvTime.setText(wrapper.time);

        // Three outcomes are possible: a holiday, a day with no attendance records, or a list of
        // records. Holiday is checked first, so it wins even when records are present.
        mTvClassStatistic.setVisibility(View.VISIBLE);
        if (wrapper.holiday) {
            // The first two branches finish the refresh and indicator themselves because no data
            // goes through mHelper; the third branch leaves that to handleDataSuccess.
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("休息日");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_ic_empty_check_on_holiday, 0, 0);
        } else if (CommonUtil.isEmpty(wrapper.classAttList)) {
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("本班今天考勤无异常");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_icon_stu_checkon, 0, 0);
            // With no records the list header is hidden and the adapter cleared, so entries from
            // an earlier class or day do not remain.
            mViewHeader.setVisibility(View.GONE);
            mAdapter.clear();
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
        } else {
            mViewNormal.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.VISIBLE);

            updateAttendanceList(wrapper.classAttList);
        }

    }

    private void initFilterView(@NonNull List<CheckOnClassDTO> classList) {
        initClassFilterOptions(classList);
        mTvClassFilter.setText(mClass.className);
    }

    private void updateAttendanceList(@NonNull List<RE_CheckOnManage.WrapperDTO.ClassAttendanceDTO> attendanceList) {
        mHelper.handleDataSuccess(attendanceList);
    }

    private void initClassFilterOptions(@NonNull List<CheckOnClassDTO> classList) {
        // Options are rebuilt from scratch on each class list load, keyed by classId and showing
        // className.
        mClassFilterOptions.clear();
        for (CheckOnClassDTO checkOnClass : classList) {
            KeyValuePair keyValuePair = new KeyValuePair(checkOnClass.classId, checkOnClass.className);
            mClassFilterOptions.add(keyValuePair);
        }

        new PopWindowTextHelper.Builder(mTvClassFilter, mClassFilterOptions, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                // The picked option overwrites the shared mClass before the card check reruns, so
                // later requests and the statistics screen use the new class.
                mClass.classId = key;
                mClass.className = value;
                fetchClassCardSetting();
            }
        }).setKeepCurrentSelect(false).build().go();
    }

    private void initNoCardSettingView(boolean isNoCardSetting) {
        // The no-card branch hides the header parts, the tip and the statistics entry, disables
        // refresh and shows an empty-state message instead of loading attendance.
        if (isNoCardSetting) {
            mAdapter.clear();
            mAdapter.setHeaderAndEmpty(true);
            mViewMsgHeader.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.GONE);
            mViewNormal.setVisibility(View.GONE);
            mTvClassStatistic.setVisibility(View.GONE);
            mRecyclerView.indicatorEmpty("本班还未添加学生卡，无卡学生\n不纳入考勤统计，请到网页版设置");
            mRecyclerView.setEnableRefresh(false);
            mLlTip.setVisibility(View.GONE);
        } else {
            // The card branch restores the header and statistics entry that a previous no-card
            // class may have hidden, enables refresh and loads attendance.
            mViewMsgHeader.setVisibility(View.VISIBLE);
            mTvClassStatistic.setVisibility(View.VISIBLE);
            mRecyclerView.setEnableRefresh(true);
            getCurrentCheckOnData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Refresh reloads only the attendance for the current class; the class list and card
        // setting are not checked again.
        getCurrentCheckOnData();
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload restarts from the class list, because the failure may have come from any
        // step of the chain.
        fetchClassInfo();
    }

    public RE_GetCheckOnType.WrapperBean getCheckOnType() {
        return mCheckOnType;
    }

    public void setCheckOnType(RE_GetCheckOnType.WrapperBean mCheckOnType) {
        this.mCheckOnType = mCheckOnType;
    }
}

/*
 * Shows a monthly ranking list for a space, scored either by heat or by activity, fetched through
 * XLRecyclerViewHelper. The arguments fix the score type and range; when no score type is given
 * the fragment runs as an activity-star board, hiding the month picker and offering a popup that
 * switches between the two scores, starting from heat. bindDatas resets the month to the current
 * one and loads; the month picker, the score popup and an error reload each update their state and
 * query again. The adapter's score type and column header follow mHeatType only when a response
 * arrives.
 */
package net.fenrezo.space.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.xrecyclerview.DividerItemDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.MonthPickerDialog;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleStarAdapter;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CircleStarFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";
    private static final String PARAM_HEAT_TYPE = "PARAM_HEAT_TYPE";
    private static final String PARAM_RANGE_TYPE = "PARAM_RANGE_TYPE";

    /**
     * HEAT_TYPE_NONE marks that no score type was passed; initViews replaces it with
     * HEAT_TYPE_HEAT before any query is made.
     */
    public static final int HEAT_TYPE_NONE = -1;
    public static final int HEAT_TYPE_ACTIVE = 1;
    public static final int HEAT_TYPE_HEAT = 2;

    /**
     * Fixed-type board: type is sent as the score type of each query, and rangeType picks the hint
     * text in showHint.
     */
    public static CircleStarFragment newInstance(int type, String spaceId, int rangeType) {
        CircleStarFragment fragment = new CircleStarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_HEAT_TYPE, type);
        bundle.putString(PARAM_RANGE_ID, spaceId);
        bundle.putInt(PARAM_RANGE_TYPE, rangeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a heat type the argument lookup falls back to HEAT_TYPE_NONE, which turns on
     * activity-star mode, and the range type falls back to 2.
     */
    public static CircleStarFragment newInstance(String spaceId) {
        CircleStarFragment fragment = new CircleStarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_RANGE_ID, spaceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Score kinds; toString returns the label shown in the column header and the adapter is given
     * the matching kind.
     */
    public enum ScoreType {
        HEAT("热度"),
        ACTIVATE("活跃");

        private String name;

        ScoreType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    TextView mTvDatePicker;
    TextView mTvActiveHeader;
    XLRecyclerView mRecyclerView;
    TextView mTvHeatTypeCircleStar;
    private XLRecyclerViewHelper mHelper;
    private CircleStarAdapter mAdapter;
    private DividerItemDecoration mDividerItemDecoration;
    /**
     * Selected month as a calendar year and a one-based month, kept one-based for display and for
     * the query period.
     */
    private int mYear;
    private int mMonth;
    private String mSpaceId;
    private int mHeatType;
    private int mRangeType;
    /**
     * True only in activity-star mode; picks the hint shown by showHint.
     */
    private boolean isActiveStar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_circle_star;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHeatType = bundle.getInt(PARAM_HEAT_TYPE, HEAT_TYPE_NONE);
            mSpaceId = bundle.getString(PARAM_RANGE_ID);
            mRangeType = bundle.getInt(PARAM_RANGE_TYPE, 2);
        }
    }

    @Override
    protected void initViews() {
        mTvDatePicker = (TextView) bindViewWithClick(R.id.tv_date_picker_circle_star);
        mTvActiveHeader = bindView(R.id.tv_heat_header_circle_star);
        mRecyclerView = bindView(R.id.xrv_circle_star);
        mTvHeatTypeCircleStar = (TextView) bindViewWithClick(R.id.tv_heat_type_circle_star);
        bindViewWithClick(R.id.iv_question_circle_star);
        // Activity-star mode: with the month picker hidden the ranking stays on the month set in
        // bindDatas, and the popup starts on the heat list.
        if (mHeatType == HEAT_TYPE_NONE) {
            mTvDatePicker.setVisibility(View.GONE);
            mTvHeatTypeCircleStar.setVisibility(View.VISIBLE);
            isActiveStar = true;
            mHeatType = HEAT_TYPE_HEAT;
            mTvHeatTypeCircleStar.setText("热度TOP10");
        } else {
            mTvDatePicker.setVisibility(View.VISIBLE);
            mTvHeatTypeCircleStar.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter's first score type matches the starting heat type; later changes reach it
        // from the query callback.
        mAdapter = new CircleStarAdapter(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);

        mAdapter.setOnItemChildClickListener(this);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        Calendar instance = Calendar.getInstance();
        mYear = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the stored month is one more; %02d then pads a month
        // such as 3 to 03 for display.
        mMonth = instance.get(Calendar.MONTH) + 1;

        mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));

        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());

        getRankList();
    }


    private void showHeatTypePop() {
        List<KeyValuePair> optionList = new ArrayList<>(2);
        optionList.clear();
        optionList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_ACTIVE), "活跃TOP10"));
        optionList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_HEAT), "热度TOP10"));
        new XLMenuPopup.Builder(getActivity(), mTvHeatTypeCircleStar)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mTvHeatTypeCircleStar.setText(value);
                        // Keys are the string forms of the constants; any key other than the
                        // active one selects heat.
                        if (key.equals(String.valueOf(HEAT_TYPE_ACTIVE))) {
                            mHeatType = HEAT_TYPE_ACTIVE;
                        } else {
                            mHeatType = HEAT_TYPE_HEAT;
                        }
                        // Only the popup label changes here; the header and adapter follow when
                        // the new list arrives.
                        getRankList();
                    }
                })
                .build()
                .show();
    }

    private void getRankList() {
        String currSchoolId = LoginManager.getInstance().getSchoolId();
        String currUserId;
        // For spaces of type 5 the user id sent is the space's original id; for every other type
        // it is the logged-in school id.
        String spaceType = SpaceUtils.getSpaceTypeById(mSpaceId);
        if (spaceType.equals("5")) {
            currUserId = SpaceUtils.getSpaceOriginalIdById(mSpaceId);
        } else {
            currUserId = currSchoolId;
        }
        // The period joins the four-digit year and the two-digit month into six digits, so month 3
        // is sent as 03 after the year.
        mHelper.query(Api.ready.circleHeatRank(
                String.format(Locale.getDefault(), "%4d%02d", mYear, mMonth),
                mSpaceId,
                currUserId,
                mHeatType),
                new ReqCallBackV2<RE_CircleStar>() {
                    @Override
                    public void onReqSuccess(RE_CircleStar re_circleStar) {

                        // Adapter type and header are set from mHeatType as it stands when the
                        // response arrives.
                        mAdapter.setType(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
                        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());

                        mHelper.handleDataSuccess(re_circleStar.activityList);
                        checkEmptyDecoration();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                        checkEmptyDecoration();
                    }
                });
    }

    /**
     * Adds the divider once when rows exist and removes it when the list is empty; the field is
     * null exactly when no divider is attached, which keeps repeated calls from stacking dividers.
     */
    private void checkEmptyDecoration() {
        if (mAdapter.getDataSize() > 0) {
            if (mDividerItemDecoration == null) {
                mDividerItemDecoration = new DividerItemDecoration(getContext(), 1).setLeftMargin(false);
                mRecyclerView.addItemDecoration(mDividerItemDecoration);
            }
        } else {
            if (mDividerItemDecoration != null) {
                mRecyclerView.getRecyclerView().removeItemDecoration(mDividerItemDecoration);
                mDividerItemDecoration = null;
            }
        }
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        return true;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the current month and score type.
        getRankList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_date_picker_circle_star) {
            showDatePicker();
        } else if (v.getId() == R.id.iv_question_circle_star) {
            showHint();
        } else if (v.getId() == R.id.tv_heat_type_circle_star) {
            showHeatTypePop();
        }
    }

    void showDatePicker() {
        // The dialog works with a zero-based month: it is given mMonth - 1, and the chosen month
        // comes back zero-based, so one is added before display and query.
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mYear = year;
                        mMonth = month + 1;
                        mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
                        getRankList();
                    }
                }, mYear, mMonth - 1);
        monthPickerDialog.show();
    }

    void showHint() {
        String title;
        String content;
        if (isActiveStar) {
            title = "活动之星";
            content = getResources().getString(R.string.circle_active_star_heat_rank_introduction);
        } else {
            title = "如何获取热度";
            // Range types 2 and 3 pick their own texts and every other value uses the class text;
            // a missing range type already defaulted to 2 in initParams.
            switch (mRangeType) {
                case 2:
                    content = getResources().getString(R.string.circle_star_heat_rank_introduction_school);
                    break;
                case 3:
                    content = getResources().getString(R.string.circle_star_heat_rank_introduction_teacher);
                    break;
                default:
                    content = getResources().getString(R.string.circle_star_heat_rank_introduction_class);
                    break;
            }
        }

        new XLAlertPopup.Builder(getActivity(), mRecyclerView)
                .setTitle(title)
                .setContent(content)
                .build().show();

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int id = view.getId();
        // Tapping the avatar, name or role of a row opens the space of that row's user.
        if (id == R.id.iv_head_circle_star || id == R.id.tv_name_circle_star || id == R.id.tv_role_circle_star) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mAdapter.getItem(i).userId, false);
        }
    }
}

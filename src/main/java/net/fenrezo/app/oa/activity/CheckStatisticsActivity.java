/*
 * Shows monthly attendance statistics for a chosen year and month: a year drop-down in the action
 * bar, a horizontal strip of twelve months and a two-column grid of statistic cells. mYear and
 * mMonth are the shared selection. Picking a different month or year updates one of them and calls
 * bindDatas, which queries the statistics through the recycler helper. Tapping a cell opens the
 * detail screen with the current year, month and that cell's key and item. initYearOptionList must
 * run before the drop-down is shown, which initViews ensures.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StatisticsInfoAdapter;
import net.fenrezo.app.oa.adapter.StatisticsMonthAdapter;
import net.fenrezo.app.oa.entity.MonthEntity;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;
import net.fenrezo.app.oa.util.OAApi;

public class CheckStatisticsActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Together these bound the year drop-down: at most the current year plus MOST_YEAR earlier
     * years, never earlier than FIRST_YEAR.
     */
    private static final int MOST_YEAR = 3;
    private static final int FIRST_YEAR = 2018;

    private XLRecyclerView mRvMonth;
    private XLRecyclerView mRvInfo;
    private StatisticsInfoAdapter mInfoAdapter;
    private StatisticsMonthAdapter mMonthAdapter;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * The initial selection; getMonthList preselects the month that equals mMonth among 1 to 12,
     * so a value outside that range leaves no month highlighted.
     */
    private int mYear = DateTimeUtil.getYear();
    private int mMonth = DateTimeUtil.getMonth();

    /**
     * Filled once from initYearView; the keys are year strings that showYearDropDown parses back
     * into mYear.
     */
    private List<KeyValuePair> mYearOptionList = new ArrayList<>();

    private TextView mTitleRightTextView;

    public static void start(Context context) {
        Intent starter = new Intent(context, CheckStatisticsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_check_statistics);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        initYearView();
        initMonthView();
        initInfoView();
    }

    private void initYearView() {
        initYearOptionList();

        XLActionbarLayout actionbar = (XLActionbarLayout) bindView(R.id.xlab_statistics);
        // The right-hand text shows the selected year. Its clicks come to onClick as
        // title_right_text and open the year drop-down.
        actionbar.setRightText(String.format("%d年", mYear), this);

        mTitleRightTextView = actionbar.getTitleRightTextView();
        mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_white_arrow_down, 0);
        mTitleRightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(4));
    }


    private void initMonthView() {
        mRvMonth = (XLRecyclerView) bindView(R.id.rv_statistics_month);
        mRvMonth.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMonthAdapter = new StatisticsMonthAdapter(getMonthList());
        mRvMonth.setAdapter(mMonthAdapter);
        mMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MonthEntity data = mMonthAdapter.getItem(position);
                // Tapping the already-selected month is ignored, so no duplicate request is made.
                // Otherwise the selection moves and the statistics reload for the new month.
                if (data != null && !data.selected) {
                    mMonthAdapter.select(data);
                    mMonth = data.month;
                    bindDatas();
                }
            }
        });
    }


    private void initInfoView() {
        mRvInfo = (XLRecyclerView) bindView(R.id.rv_statistics_info);
        // Statistic cells are laid out in two columns; load errors in this list call back to
        // onErrorReLoadData.
        mRvInfo.setLayoutManager(new GridLayoutManager(this, 2));
        mRvInfo.setErrorReloadListener(this);

        mInfoAdapter = new StatisticsInfoAdapter();
        mRvInfo.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_GetMonthStatistics.WrapperBean bean = mInfoAdapter.getItem(position);
                if (bean != null) {
                    // The detail screen receives the current year and month, so it reflects
                    // whatever selection was active when the cell was tapped.
                    CheckStatisticsDetailActivity.start(CheckStatisticsActivity.this, mYear, mMonth, bean.key, bean.item);
                }
            }
        });

        // Created last, after the adapter is attached, because bindDatas relies on it for the
        // query and for the success and failure handling.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRvInfo, mInfoAdapter, this);
    }

    @Override
    public void bindDatas() {
        // Each call requests the statistics for the current mYear and mMonth. Both the month strip
        // and the year menu call it after changing one field, and the other field is kept as it
        // was.
        mXLRecyclerViewHelper.query(OAApi.ready.getMonthStatistics(mYear, mMonth), new ReqCallBackV2<RE_GetMonthStatistics>() {
            @Override
            public void onReqSuccess(RE_GetMonthStatistics result) {
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }
        });
    }

    private void initYearOptionList() {
        // Counts down from the current year, stopping after MOST_YEAR earlier years or at
        // FIRST_YEAR, whichever comes first. For example, a current year of 2020 gives 2020, 2019
        // and 2018, while 2025 gives 2025 down to 2022.
        for (int year = mYear; year >= mYear - MOST_YEAR && year >= FIRST_YEAR; year--) {
            mYearOptionList.add(new KeyValuePair(year + "", year + "年"));
        }
    }

    /**
     * Builds entries for months 1 through 12, marking only the one equal to mMonth as selected.
     */
    private List<MonthEntity> getMonthList() {
        List<MonthEntity> list = new ArrayList<>();

        for (int month = 1; month <= 12; month++) {
            MonthEntity monthEntity = new MonthEntity(month);
            if (month == mMonth) {
                monthEntity.selected = true;
            }
            list.add(monthEntity);
        }

        return list;
    }

    private void showYearDropDown() {
        new XLMenuPopup.Builder(this, mTitleRightTextView)
                .setOptionList(mYearOptionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionValue) {
                        // The key is the year string built in initYearOptionList, so it parses
                        // back to an int. The month stays as selected while the year changes.
                        mYear = Integer.parseInt(optionKey);
                        mTitleRightTextView.setText(optionValue);
                        bindDatas();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches action-bar clicks: the right text opens the year menu and the left image
        // closes the screen.
        int id = v.getId();
        if (id == R.id.title_right_text) {
            showYearDropDown();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the current year and month unchanged.
        bindDatas();
    }
}

/*
 * Shows a month-filtered history of cloud records: the current balance and the month's earned and
 * spent totals above a list of records, with month and type spinners to filter them. Loading is a
 * chain that fetchData enters at different points. With no month chosen, it loads the month list
 * and picks the first entry. Then it asks whether any record exists between the last and first
 * months, which also returns the balance, and only if one does it loads the chosen month's records
 * for mType. The fields mMonth, mMonths and mHasCloud persist across refreshes and decide where
 * each later refresh starts. Spinner selections change the filter and refresh the list.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.adapter.CloudDetailAdapter;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_FilterMonthList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_hasCloudRecord;
import net.fenrezo.xuelets.app.user.util.Api;

//云朵明细
public class MyCloudDetailActivity extends XLBaseSwipeBackActivity
        implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Type filter keys, sent as the type parameter of getCloudDetail and used to pick which totals
     * are shown.
     */
    public static final String FILTER_TYPE_ALL = "0";
    public static final String FILTER_TYPE_GET = "1";
    public static final String FILTER_TYPE_USE = "2";
    /**
     * Pixel text size for the highlighted numbers, computed once when the class loads.
     */
    public static final int SP_18 = DisplayUtil.sp2px(18f);

    //当前云朵数
    private TextView mTvCurrentCloudCount;
    //获取云朵数
    private TextView mTvGetCount;
    //使用云朵数
    private TextView mTvUseCount;
    private ImageView mIvRight;
    //当前筛选月份
    private String mMonth;
    /**
     * Month spinner entries, built from mMonths on first use; once filled, later calls return them
     * unchanged.
     */
    List<KeyValuePair> monthKeyValuePairs;
    private View mLlCloudContainer;

    private SpinnerLocalAdapter mTimeSpinnerLocalAdapter;
    private SpinnerLocalAdapter mTypeSpinnerLocalAdapter;

    //月份筛选控件
    private XLSpinnerTextView mTvFilterTime;
    //类型筛选控件
    private XLSpinnerTextView mTvFilterType;

    //recyclerView
    private XLRecyclerView mXLRecyclerView;
    /**
     * Created with the field so the adapter exists before initViews wires the list.
     */
    private CloudDetailAdapter mCloudDetailAdapter = new CloudDetailAdapter();

    private List<RE_FilterMonthList.MonthDTO> mMonths;

    private boolean mCallHasCloud;

    /**
     * Size of the month list; it gives the index of the last month for hasRecord and the number
     * shown in the empty text and in the note dialog.
     */
    private int monthCount;
    /**
     * Picks the fetchData path: false until checkHasCloud succeeds with hasLog being one, and then
     * a refresh goes straight to getCloudDetail.
     */
    private boolean mHasCloud;
    private String mType = FILTER_TYPE_ALL;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyCloudDetailActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_ac_my_cloud_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initViews() {
        // initHeadView runs before mXLRecyclerView is bound; this works because the spinner
        // callbacks it creates read mXLRecyclerView only when a menu entry is selected.
        initHeadView();
        mCloudDetailAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView = bindView(R.id.xrc_my_cloud);

        mXLRecyclerView.setAdapter(mCloudDetailAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mIvRight = ((XLActionbarLayout) bindView(R.id.action_bar_cloud_detail)).getTitleRightImageView();
        // The help image stays hidden until the month request ends, so the note dialog cannot show
        // a month count of 0 from before the months load; an empty month list leaves it hidden.
        mIvRight.setVisibility(View.GONE);
        mIvRight.setImageResource(R.mipmap.us_white_question_mark);
    }


    private void initSpinnerLocalAdapter() {
        mTimeSpinnerLocalAdapter = new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinnerAbstract) {
                // Month entries come from getMonthKeyValuePair, which returns null until the month
                // list has loaded.
                return getMonthKeyValuePair();
            }

            @Override
            public void menuSelected(XLSpinnerAbstract sp, String key, String value) {
                // Because a selection makes mMonth non-empty, the refresh it starts skips the
                // month list and goes to the detail or the record check.
                mMonth = key;
                mTvFilterTime.setKeyAndValue(key, value);
                mXLRecyclerView.refresh();
            }
        };

        mTypeSpinnerLocalAdapter = new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinnerAbstract) {
                return getTypeKeyValuePair();
            }

            @Override
            public void menuSelected(XLSpinnerAbstract sp, String key, String value) {
                mType = key;
                mTvFilterType.setKeyAndValue(key, value);
                mXLRecyclerView.refresh();
            }
        };

        mTvFilterType.setSpinnerInterface(mTypeSpinnerLocalAdapter);
        // The type spinner starts on "all" to match the default mType; the month spinner gets its
        // label only when getMonth succeeds.
        mTvFilterType.setKeyAndValue(FILTER_TYPE_ALL, "全部");
        mTvFilterTime.setSpinnerInterface(mTimeSpinnerLocalAdapter);
    }

    private void initHeadView() {
        mTvCurrentCloudCount = bindView(R.id.tv_currentCloud_count);
        mTvFilterTime = bindView(R.id.tv_cloudFilter_time);
        mTvGetCount = bindView(R.id.tv_cloudCount_get);
        mTvFilterType = bindView(R.id.tv_cloudFilter_type);
        mTvUseCount = bindView(R.id.tv_cloudCount_use);
        mLlCloudContainer = bindView(R.id.ll_cloudDetail_container);

        // Totals and balance show 0 until a response arrives.
        bindUseCloud(0);
        bindGetCloud(0);
        bindCurrentCloud(0);

        initSpinnerLocalAdapter();
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    //返回当前月份sp参数
    private List<KeyValuePair> getMonthKeyValuePair() {

        if (!CommonUtil.isEmpty(monthKeyValuePairs)) {
            return monthKeyValuePairs;
        }

        if (CommonUtil.isEmpty(mMonths)) {
            // No months loaded yet, so there are no entries to build.
            return null;
        }
        monthKeyValuePairs = new ArrayList<>();
        for (RE_FilterMonthList.MonthDTO monthDTO : mMonths) {
            // Key is the month value sent to the server; value is its display text.
            KeyValuePair keyValuePair = new KeyValuePair(monthDTO.month, monthDTO.monthString);
            monthKeyValuePairs.add(keyValuePair);
        }
        return monthKeyValuePairs;
    }

    List<KeyValuePair> typeKeyValuePairs;

    //返回类型sp参数直接在数据源返回
    private List<KeyValuePair> getTypeKeyValuePair() {
        // Fixed three entries (all, earned, spent), built once and cached.
        if (!CommonUtil.isEmpty(typeKeyValuePairs)) {
            return typeKeyValuePairs;
        }
        typeKeyValuePairs = new ArrayList<>();
        typeKeyValuePairs.add(new KeyValuePair(FILTER_TYPE_ALL, "全部"));
        typeKeyValuePairs.add(new KeyValuePair(FILTER_TYPE_GET, "获取"));
        typeKeyValuePairs.add(new KeyValuePair(FILTER_TYPE_USE, "使用"));
        return typeKeyValuePairs;
    }

    //绑定获取云朵
    private void bindGetCloud(int count) {
        // Shows a label followed by the count in the given color at SP_18 size; a count of 5 gives
        // the earned label followed by "5" styled that way.
        mTvGetCount.setText(HtmlUtil.wrapColorSizePre("获取：", count + "", getResources().getColor(R.color.color40d026), SP_18));
    }

    //绑定使用云朵
    private void bindUseCloud(int count) {
        mTvUseCount.setText(HtmlUtil.wrapColorSizePre("使用：", count + "", getResources().getColor(R.color.colorff5722), SP_18));
    }

    //绑定当前云朵
    private void bindCurrentCloud(int count) {
        mTvCurrentCloudCount.setText(HtmlUtil.wrapColorSizePre("当前云朵：", count + "", getResources().getColor(R.color.color005ced), SP_18));
    }

    //获取月份
    private void getMonth() {
        Api.ready.getMonths()
                .requestV2(this, new ReqCallBackV2<RE_FilterMonthList>() {
                    @Override
                    public void onReqSuccess(RE_FilterMonthList result) {
                        // An empty month list clears the records and shows an error with no
                        // message; mMonth stays empty, so the next refresh asks for the months
                        // again.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mCloudDetailAdapter.clear();
                            mXLRecyclerView.indicatorError();
                        } else {
                            mMonths = result.wrapper;
                            // The first month becomes the default filter, and the spinner label is
                            // set to match it.
                            mMonth = mMonths.get(0).month;
                            mTvFilterTime.setKeyAndValue(mMonth, mMonths.get(0).monthString);
                            monthCount = mMonths.size();
                            mIvRight.setVisibility(View.VISIBLE);

                            checkHasCloud();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // On failure mMonth stays empty, so reloading repeats getMonth; the help
                        // image is shown in both the success and the failure path.
                        mXLRecyclerView.indicatorError(errorMessage, errorCode);
                        mIvRight.setVisibility(View.VISIBLE);
                    }
                });
    }

    //判断是否有云朵记录+当前云朵个数
    private void checkHasCloud() {
        // The range runs from the last month to the first; with 3 months it passes entry 2's month
        // and entry 0's month. mMonths is non-empty here, because this runs only after getMonth
        // stored a non-empty list, or from fetchData once mMonth is set.
        Api.ready.hasRecord(mMonths.get(monthCount - 1).month, mMonths.get(0).month)
                .requestV2(this, new ReqCallBackV2<RE_hasCloudRecord>() {
                    @Override
                    public void onReqSuccess(RE_hasCloudRecord result) {
                        mCloudDetailAdapter.clear();
                        mCallHasCloud = true;
                        mHasCloud = CommonUtil.isOne(result.wrapper.hasLog);
                        // The balance is set only here, so refreshes that go straight to
                        // getCloudDetail leave it unchanged.
                        bindCurrentCloud(result.wrapper.hasIntegral);
                        // With records, the chosen month loads and the totals and type filter
                        // show. Without any, the empty text includes the month count (6 months
                        // gives "近6个月暂无相关明细"), the totals and type filter are hidden, and
                        // mHasCloud stays false, so the next refresh checks again.
                        if (mHasCloud) {
                            getCloudDetail();
                            mLlCloudContainer.setVisibility(View.VISIBLE);
                            mTvFilterType.setVisibility(View.VISIBLE);
                        } else {
                            mXLRecyclerView.refreshComplete();
                            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.us_ic_empty_all),
                                    String.format("近%d个月暂无相关明细", monthCount));
                            mXLRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorececec));
                            mLlCloudContainer.setVisibility(View.GONE);
                            mTvFilterType.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mCallHasCloud = false;
                        mXLRecyclerView.indicatorError(errorMessage, errorCode);
                    }
                });
    }

    //获取月份明细
    private void getCloudDetail() {
        // Set before the request, so the totals follow the selected type even if the request
        // fails: "all" shows both, "earned" shows only the earned total, "spent" shows only the
        // spent total.
        mTvGetCount.setVisibility((CommonUtil.equals(mType, FILTER_TYPE_ALL) || CommonUtil.equals(mType, FILTER_TYPE_GET)) ? View.VISIBLE : View.GONE);
        mTvUseCount.setVisibility((CommonUtil.equals(mType, FILTER_TYPE_ALL) || CommonUtil.equals(mType, FILTER_TYPE_USE)) ? View.VISIBLE : View.GONE);
        Api.ready.getCloudDetail(mMonth, mType)
                .requestV2(this, new ReqCallBackV2<RE_CloudDetailList>() {
                    @Override
                    public void onReqSuccess(RE_CloudDetailList result) {
                        mXLRecyclerView.refreshComplete();
                        mCloudDetailAdapter.clear();
                        // An empty month shows its own empty image on a white background; records
                        // use the other background color.
                        if (CommonUtil.isEmpty(result.wrapper.detailList)) {
                            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.us_ic_empty_month),
                                    String.format("暂无相关明细"));
                            mXLRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            mXLRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorececec));
                            mCloudDetailAdapter.addAll(result.wrapper.detailList);
                        }

                        // The month's totals are updated whether or not the month has records.
                        bindUseCloud(result.wrapper.monthConsumeIntegral);
                        bindGetCloud(result.wrapper.monthGetIntegral);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mXLRecyclerView.indicatorError(errorMessage, errorCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The back image finishes the activity; the title's right image opens the note dialog.
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.title_left_image) {
            finish();
        } else if (resId == R.id.title_right_image) {
            showDetailDialog(v);
        }
    }

    /**
     * Popup anchored on the tapped view; its message includes monthCount, the number of months the
     * history covers.
     */
    private void showDetailDialog(View v) {
        new XLAlertPopup.Builder(this, v)
                .setTitle("说明")
                .setContent(String.format("云朵明细仅显示近%d个月的记录，您可通过月份筛选查看不同时期的云朵明细。", monthCount))
                .setPositiveText("我知道了")
                .build()
                .show();
    }

    //刷新加载
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    //刷新加载方法
    private void fetchData() {
        // Entry point of the load chain: with no month yet it loads everything from the month
        // list, with known records it loads only the detail, and otherwise it repeats the record
        // check.
        if (TextUtils.isEmpty(mMonth)) {
            getMonth();
        } else {
            if (mHasCloud) {
                getCloudDetail();
            } else {
                checkHasCloud();
            }
        }
    }

}

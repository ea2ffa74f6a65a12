/*
 * Shows score pages per subject for a selected period. Each tab is a MyScoreFragment built from a
 * subject id and the current period type, and the subject tabs follow a leading "all" tab.
 * bindDatas shows the loading state and requests the subject list for mPeriodType. On success the
 * adapter and tabs are rebuilt; a missing wrapper or a failed request shows the error state, and
 * retrying from there runs bindDatas again. The right title text opens a week/month/term menu, and
 * choosing a different period stores it, updates the label and fetches the list again.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.MyScoreFragment;
import net.fenrezo.app.learnrecord.model.RE_ClassRoomSubjectList;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ClassRoomPerformanceActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Period keys sent both to the subject-list request and to every score fragment; initParams
     * pairs each one with its menu label.
     */
    private static final String PERIOD_TYPE_WEEK = "2";
    private static final String PERIOD_TYPE_MONTH = "3";
    private static final String PERIOD_TYPE_TERM = "4";

    private ViewPager mViewPager;
    private XLTabLayoutV2 mTabLayout;
    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mPagerAdapter;
    private XLActionbarLayout mXLActionbarLayout;
    private ArrayList<KeyValuePair> mPeriodList;
    /**
     * The default of term matches the "本学期" label set in initViews, so the two must be changed
     * together.
     */
    private String mPeriodType = PERIOD_TYPE_TERM;
    private LoadingIndicatorView mLoadingIndicatorView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClassRoomPerformanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_performance);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // Menu options appear in this order: week, month, term.
        mPeriodList = new ArrayList<>();
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_WEEK, "本周"));
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_MONTH, "本月"));
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_TERM, "本学期"));
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_classRoom);
        mTabLayout = (XLTabLayoutV2) bindView(R.id.tl_classRoom_performance);
        mViewPager = (ViewPager) bindView(R.id.vp_classRoom_performance);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // The pager is excluded from swipe-back handling so that horizontal drags switch tabs
        // instead.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, SubjectDTO bean) {
                // The period type is read when each fragment is created, not when the adapter is
                // built.
                return MyScoreFragment.newInstance(bean.subjectId, mPeriodType);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectDTO bean) {
                return bean.subjectName;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        mXLActionbarLayout.setRightText("本学期");
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.lr_icon_white_traingle, 0);
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        // Registers this activity as the indicator's listener, together with the tab layout and
        // pager it manages, which ties the retry path to onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mTabLayout, mViewPager);
    }

    @Override
    public void bindDatas() {
        // Shows the loading state before the request, both on the first bind and on each retry.
        mLoadingIndicatorView.loading();
        getAllSubjectId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            new XLMenuPopup.Builder(this, v)
                    .setOptionList(mPeriodList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {

                        @Override
                        public void onMenuClick(String key, String value) {
                            // Choosing the period that is already active does nothing, so no
                            // duplicate request is sent.
                            if (CommonUtil.equals(mPeriodType, key)) {
                                return;
                            }
                            mPeriodType = key;
                            mXLActionbarLayout.setRightText(value);
                            // Unlike bindDatas, this refetch does not call loading() first.
                            getAllSubjectId();
                        }
                    }).build().show();
        }
    }

    private void getAllSubjectId() {
        LearnRecordApi.ready.getSubjectList(mPeriodType).requestV2(new ReqCallBackV2<RE_ClassRoomSubjectList>() {

            @Override
            public void onReqSuccess(RE_ClassRoomSubjectList result) {
                final RE_ClassRoomSubjectList.WrapperBean wrapper = result.wrapper;
                // A null wrapper is routed to the failure path with an empty code and message, so
                // the error view is shown.
                if (wrapper == null) {
                    this.onReqFailed("", "");
                    return;
                }
                mLoadingIndicatorView.success();
                // The adapter is cleared, then a "所有" (all) tab is added first, followed by the
                // server's subjects; for example, two subjects produce three tabs.
                mPagerAdapter.clear();
                mPagerAdapter.add(new SubjectDTO("所有"));
                mPagerAdapter.addAll(wrapper.details);
                // Tabs are linked again after every rebuild so their titles match the new pages.
                mTabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying reuses bindDatas, so the loading state shows again before the request.
        bindDatas();
    }
}

/*
 * Shows per-subject learning-time pages as tabs. Subjects are fetched for the logged-in school and
 * grade. On success, an extra leading page with a fixed label is added, then one LearnTimeFragment
 * per subject, and the tab layout is linked to the pager. The loading indicator covers tabs and
 * pager during the request and offers retry on failure.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.LearnTimeFragment;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class LearnTimeActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mLoadMoreView;
    private XLTabLayoutV2 mTableLayout;
    private NoScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mFragmentPagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, LearnTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_time);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mTableLayout = bindView(R.id.tl_learn_time);
        mLoadMoreView = bindView(R.id.load_more_view);
        mViewPager = bindView(R.id.vp_learn_time);
        // The swipe-back gesture ignores the pager, so horizontal swipes inside it do not close
        // the activity.
        mSwipeBackHelper.addIgnoredViews(new View[]{mViewPager});
        // Starts empty. Pages are added only after the subject request succeeds.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, SubjectDTO data) {
                return LearnTimeFragment.newInstance(data.subjectId);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectDTO data) {
                return data.subjectName;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The indicator switches the tab layout and pager between loading, error and content
        // states. Its retry reaches onErrorReLoadData.
        mLoadMoreView.readyForWork(this, mTableLayout, mViewPager);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    public void bindDatas() {
        mLoadMoreView.loading();
        getSubjectDetail();
    }

    private void getSubjectDetail() {
        // School and grade ids come from the current login state.
        LearnRecordApi.ready.getSubjectList(LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getGradeId()).requestV2(this, new ReqCallBackV2<SubjectListDTO>() {
            @Override
            public void onReqSuccess(SubjectListDTO result) {
                mLoadMoreView.success();
                // The fixed-label entry is added first, so it takes page 0 ahead of the fetched
                // subjects.
                mFragmentPagerAdapter.add(new SubjectDTO("所有"));
                mFragmentPagerAdapter.addAll(result.subjectList);
                // Linked only after the pages are added, so tabs are built from their titles.
                mTableLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onReqFailed(String errorMsg, String reqCode) {
                mLoadMoreView.error(errorMsg, reqCode);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadMoreView.loading();
        getSubjectDetail();
    }
}

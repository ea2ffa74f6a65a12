/*
 * Shows a learning-score leaderboard with two tabs, individual and group, each backed by a
 * LearnScoreListFragment. On bind it loads group parameters that supply the default class,
 * subject, period, first group and a share template; the pager adapter is built once from them.
 * The filter button opens LearnScoreFilterActivity. On an OK result the header is rewritten and,
 * if any id changed, a RefreshRankListEvent is posted on the event bus. The share button fills the
 * template with the current names and ids, and doAction lets other code replace the group id used
 * in the share URL.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.LearnScoreListFragment;
import net.fenrezo.xuelets.homework.model.GroupsBean;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupParam;
import net.fenrezo.xuelets.homework.model.RefreshRankListEvent;
import net.fenrezo.xuelets.homework.util.Api;

public class LearnScoreRankListActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * The action type that doAction matches; its params become mGroupId.
     */
    public static final String GET_CURRENT_GROUP_ID = "2";
    private XLTabLayoutV2 mXLTabLayout;
    private ViewPager mViewPager;
    private TextView mTvPeriodType;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Stays null until getGroupParam succeeds, and the share button checks for that.
     */
    private RE_LearnGroupParam.WrapperBean.ShareBean mShareBean;
    private FixCountFragmentPagerAdapter mAdapter;
    private String mSubjectId, mClassId;
    private String mSubjectName, mClassName;
    private String mGroupId;
    private String mPeriodType;
    /**
     * Indexed by pager position; its two entries match the adapter's fixed count of 2.
     */
    private String[] mPageTitle = {"个人", "小组"};
    /**
     * The default period label used in the share text until a filter result replaces it.
     */
    private String mPeriodName = "本学期";
    /**
     * Sent as hadShare in the share URL query.
     */
    private static final String IS_FROM_SHARE = "1";

    public static void start(Context context) {
        Intent starter = new Intent(context, LearnScoreRankListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_score_rank_list);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLTabLayout = (XLTabLayoutV2) bindView(R.id.tl_learn_score);
        mViewPager = (ViewPager) bindView(R.id.vp_learn_score);
        mTvPeriodType = (TextView) bindView(R.id.tv_title_periodType);
        mTvPeriodType.setText("本学期评分排行榜");
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);
        bindView(R.id.tv_type_filter).setOnClickListener(this);
        mLoadingIndicatorView.readyForWork(this, mXLTabLayout, mViewPager, bindView(R.id.tv_type_filter));
        // The pager is excluded from swipe-back handling so horizontal drags switch tabs instead
        // of starting the back gesture.
        mSwipeBackHelper.addIgnoredViews(new View[]{mViewPager});
    }

    /**
     * Builds the adapter only once; a later successful reload keeps the first adapter. Fragments
     * read the id fields when they are created.
     */
    private void initAdapter(final List<GroupsBean> beanList) {
        if (mAdapter == null) {
            mAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), 2) {

                @Override
                @NonNull
                protected Fragment createFragment(int position) {
                    if (position == 0) {
                        return LearnScoreListFragment.newInstance("PARAM_TYPE_STUDENT", mSubjectId, mClassId, mPeriodType,
                                "", "");
                    } else {
                        // The group tab shows the first group returned, or empty name and id when
                        // the list is empty or null.
                        String groupName = CommonUtil.isEmpty(beanList) ? "" : beanList.get(0).groupName;
                        String groupId = CommonUtil.isEmpty(beanList) ? "" : beanList.get
                                (0).groupId;
                        return LearnScoreListFragment.newInstance("PARAM_TYPE_GROUP", mSubjectId
                                , mClassId, mPeriodType, groupId, groupName);
                    }
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mPageTitle[position];
                }
            };
            mViewPager.setAdapter(mAdapter);
            mXLTabLayout.bindViewPager(mViewPager);
        }
    }

    @Override
    public void bindDatas() {
        getGroupParam();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            if (mShareBean == null) {
                ToastUtil.xToast("暂未获取到分享信息，请重试");
                return;
            }
            // The class id is the one value put in the list passed to classIds.
            ArrayList<String> imageList = new ArrayList<>(1);
            imageList.add(mClassId);
            XLShareActivity.want(this)
                    .content(getShareContent())
                    .classIds(imageList)
                    .imageUrl(mShareBean.imgUrl)
                    .title(getShareTitle())
                    .url(getShareUrl())
                    .sourceLoad("学习评分")
                    .spacePostShareType("2")
                    .go();
        } else if (i == R.id.tv_type_filter) {
            // Passes the current ids so the filter screen preselects them.
            LearnScoreFilterActivity.startFromOther(this, mSubjectId, mClassId, mPeriodType);
        }
    }

    /**
     * Returns "" when the template has no url; otherwise it appends the encoded ids, hadShare=1
     * and the user id. For classId c1, groupId g, periodType p, subjectId s and user u, the query
     * is "classId=c1&groupId=g&hadShare=1&periodType=p&subjectId=s&teacherId=u".
     */
    private String getShareUrl() {
        if (TextUtils.isEmpty(mShareBean.url)) {
            return "";
        }

        String updateQuery = String.format("classId=%s&groupId=%s&hadShare=%s&periodType=%s&subjectId=%s&teacherId=%s",
                URLUtils.toURLEncoded(mClassId),
                URLUtils.toURLEncoded(mGroupId),
                IS_FROM_SHARE,
                URLUtils.toURLEncoded(mPeriodType),
                URLUtils.toURLEncoded(mSubjectId),
                LoginManager.getInstance().getUserId());
        return URLUtils.addQuery(mShareBean.url, updateQuery);
    }

    private String getShareTitle() {
        if (TextUtils.isEmpty(mShareBean.title)) {
            return "";
        }

        // Only the {periodType} placeholder is filled in the title, using the current period name.
        String target = mShareBean.title;
        target = target.replace("{periodType}", mPeriodName);
        return target;
    }

    private String getShareContent() {
        if (TextUtils.isEmpty(mShareBean.content)) {
            return "";
        }

        String target = mShareBean.content;
        target = target.replace("{className}", mClassName).replace("{periodType}", mPeriodName).replace("{subjectName}", mSubjectName);
        return target;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the filter screen are handled; a cancel leaves every field and the
        // header unchanged.
        if (requestCode == LearnScoreFilterActivity.REQUEST_CODE && resultCode == RESULT_OK) {

            String subjectId1 = data.getStringExtra(LearnScoreFilterActivity.PARAM_SUBJECT_LIST);
            String classId1 = data.getStringExtra(LearnScoreFilterActivity.PARAM_CLASS_LIST);
            String period1 = data.getStringExtra(LearnScoreFilterActivity.PARAM_PERIOD_LIST);
            mClassName = data.getStringExtra(LearnScoreFilterActivity.PARAM_CLASS_NAME);
            mSubjectName = data.getStringExtra(LearnScoreFilterActivity.PARAM_SUBJECT_NAME);
            mPeriodName = data.getStringExtra(LearnScoreFilterActivity.PARAM_PERIOD_NAME);
            // The header shows the period name, with the class and subject names on a smaller
            // second line.
            mTvPeriodType.setText(HtmlUtil.fromHtml(String.format("%s评分排行榜<br><small><small>%s</small></small>", mPeriodName, mClassName + " " + mSubjectName)));

            // The new ids are compared with the old ones before the fields are overwritten, so the
            // event is posted only when at least one of the three changed.
            if (!CommonUtil.equals(mSubjectId, subjectId1) || !CommonUtil.equals(classId1, mClassId) || !CommonUtil.equals(period1,
                    mPeriodType)) {
                EventBusManager.post(new RefreshRankListEvent(period1, classId1, subjectId1));
            }
            mSubjectId = subjectId1;
            mClassId = classId1;
            mPeriodType = period1;
        }
    }

    private void getGroupParam() {
        mLoadingIndicatorView.loading();

        Api.ready.getGroupRankList().requestV2(this, new ReqCallBackV2<RE_LearnGroupParam>() {
            @Override
            public void onReqSuccess(RE_LearnGroupParam result) {
                // A missing wrapper or missing groupParams goes through onReqFailed, so the
                // indicator shows an error and its reload calls onErrorReLoadData.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                RE_LearnGroupParam.WrapperBean.GroupParamsBean bean = result.wrapper.groupParams;
                if (bean != null) {
                    mTvPeriodType.setText(HtmlUtil.fromHtml(String.format("本学期评分排行榜<br><small><small>%s</small></small>", bean.className + " " + bean
                            .subjectName)));
                    mClassId = bean.classId;
                    mSubjectId = bean.subjectId;
                    mPeriodType = bean.periodType;
                    mClassName = bean.className;
                    mSubjectName = bean.subjectName;
                    if (!CommonUtil.isEmpty(bean.groups)) {
                        // Defaults to the first group, the same group the group tab shows, until
                        // doAction replaces it.
                        mGroupId = bean.groups.get(0).groupId;
                    }
                    mShareBean = result.wrapper.share;

                    mLoadingIndicatorView.success();
                    initAdapter(result.wrapper.groupParams.groups);
                } else {
                    onReqFailed("", "");
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getGroupParam();
    }

    @Override
    public void doAction(String actionType, Object params) {
        // Any other action type is ignored; params are stringified with String.valueOf, so a null
        // params gives the text "null".
        if (CommonUtil.equals(actionType, GET_CURRENT_GROUP_ID)) {
            mGroupId = String.valueOf(params);
        }
    }
}

/*
 * Shows a subject's knowledge points in two tabs, one for points still to consolidate and one for
 * points already mastered, each backed by a MasterKnowledgeFragment. Callers open the screen
 * through startByMaster or startByUnMaster. Both put the same subject, count and period extras and
 * differ only in the master-type flag. initParams reads these back, and initViews builds the
 * pager, selecting the mastered tab when the flag is "1". In the title bar, the left image closes
 * the screen and the right one opens an explanatory popup.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.MasterKnowledgeFragment;

public class DetailKnowledgeActivity extends XLBaseSwipeBackActivity {

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_MASTER_COUNT = "PARAM_MASTER_COUNT";
    private static final String PARAM_UN_MASTER_COUNT = "PARAM_UN_MASTER_COUNT";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_MASTER_TYPE = "PARAM_MASTER_TYPE";
    /**
     * Flag values: "0" opens on the to-consolidate tab, "1" on the mastered tab.
     */
    private static final String PARAM_UN_MASTER = "0";
    private static final String PARAM_IS_MASTER = "1";

    private XLTabLayout mXlTableLayout;
    private NoScrollViewPager mViewPager;
    private String mSubjectId;
    /**
     * Counts stay strings: they are appended to tab titles as-is and parsed to int for the
     * fragments.
     */
    private String mMasterCount;
    private String mUnMasterCount;
    private String mPeriodType;
    private String mPageType;

    /**
     * Opens on the mastered tab; both counts must parse as integers, since the pages call
     * Integer.parseInt on them.
     */
    public static void startByMaster(Context context, String subjectId, String masterCount, String unMasterCount, String periodType) {
        Intent intent = new Intent(context, DetailKnowledgeActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_MASTER_COUNT, masterCount);
        intent.putExtra(PARAM_UN_MASTER_COUNT, unMasterCount);
        intent.putExtra(PARAM_PERIOD_TYPE, periodType);
        intent.putExtra(PARAM_MASTER_TYPE, PARAM_IS_MASTER);
        context.startActivity(intent);
    }

    /**
     * Same extras as startByMaster but with flag "0", so the pager stays on its first page.
     */
    public static void startByUnMaster(Context context, String subjectId, String masterCount, String unMasterCount, String periodType) {
        Intent intent = new Intent(context, DetailKnowledgeActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_MASTER_COUNT, masterCount);
        intent.putExtra(PARAM_UN_MASTER_COUNT, unMasterCount);
        intent.putExtra(PARAM_PERIOD_TYPE, periodType);
        intent.putExtra(PARAM_MASTER_TYPE, PARAM_UN_MASTER);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_knowledge);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mMasterCount = getIntent().getStringExtra(PARAM_MASTER_COUNT);
        mUnMasterCount = getIntent().getStringExtra(PARAM_UN_MASTER_COUNT);
        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mPageType = getIntent().getStringExtra(PARAM_MASTER_TYPE);

        // A subject id of "-1" becomes an empty string, so the fragments receive "" instead.
        if ("-1".equals(mSubjectId)) {
            mSubjectId = "";
        }

    }

    @Override
    protected void initViews() {
        mViewPager = (NoScrollViewPager) bindView(R.id.view_pager_knowledge_detail);
        mXlTableLayout = (XLTabLayout) bindView(R.id.xl_knowledge_detail);
        // Swipe paging is disabled when a period type is given and enabled when it is null or
        // empty.
        if (TextUtils.isEmpty(mPeriodType)) {
            mViewPager.setNoScroll(false);
        } else {
            mViewPager.setNoScroll(true);
        }

        // Fixed two-page adapter. Position 0 is the to-consolidate list, with filter "0" and the
        // unmastered count. Position 1 is the mastered list, with filter "1" and the mastered
        // count.
        final XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        // A null or non-numeric count throws NumberFormatException here when the
                        // page is created.
                        fragment = MasterKnowledgeFragment.newInstance(mSubjectId, "0", mPeriodType, Integer.parseInt(mUnMasterCount));
                        break;
                    case 1:
                        fragment = MasterKnowledgeFragment.newInstance(mSubjectId, "1", mPeriodType, Integer.parseInt(mMasterCount));
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String pageTitle = "";
                switch (position) {
                    case 0:
                        // Titles append the raw count string, e.g. unMasterCount "12" gives 待巩固12.
                        pageTitle = String.format("待巩固%s", mUnMasterCount);
                        break;
                    case 1:
                        pageTitle = String.format("已掌握%s", mMasterCount);
                        break;
                }
                return pageTitle;
            }

        };
        mViewPager.setAdapter(adapter);
        // Only "1" selects the mastered page; any other value, null included, leaves the pager on
        // page 0.
        if ("1".equals(mPageType)) {
            mViewPager.setCurrentItem(1);
        }
        mXlTableLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The right title image shows a popup explaining the 75%
        // mastery-probability criterion, anchored on rootView and dismissable by touching outside.
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, rootView)
                    .setTouchOutsideCancelable(true)
                    .setTitle("知识点说明")
                    .setContent("以IRT项目反应理论及艾宾浩斯遗忘曲线为理论基础，通过大数据技术充分考量学生的学习能力、题目难易程度、遗忘程度等客观学习因素，科学的分析得出学生对于该知识点掌握的概率，当掌握概率≥75%时，表明该学生对该知识点已掌握。")
                    .setPositiveText("我知道了")
                    .build()
                    .show();
        }
    }

}

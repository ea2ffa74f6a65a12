/*
 * Fills the tab titles and page fragments of BaseQualitySummaryDetailActivity from a list of
 * report tabs passed in the intent. Every position indexes mTabs, so title i and fragment i
 * describe the same tab. A tab whose itemId equals PHICAL_ITEM_ID gets a
 * QualitySummaryPhysicalDetailFragment, and every other tab gets a QualitySummaryDetailFragment.
 * Both are given the tab's itemId and the evaluation id.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryDetailFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryPhysicalDetailFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;

public class QualitySummaryDetailActivity extends BaseQualitySummaryDetailActivity {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_TABS = "PARAM_TABS";

    private static final String PHICAL_ITEM_ID = "1610";

    private String mTitle;
    private String mEvaId;
    private List<RE_DataReportPage.ReportPageTabDTO> mTabs;

    /**
     * The tab list goes into the intent as a Serializable extra, and initParams casts it back to a
     * List.
     */
    public static void actionStart(Context context, String title, String evaId, ArrayList<RE_DataReportPage.ReportPageTabDTO> tabs) {
        Intent intent = new Intent(context, QualitySummaryDetailActivity.class);
        intent.putExtra(PARAM_TABS, tabs);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mEvaId = intent.getStringExtra(PARAM_EVAID);
            mTabs = (List<RE_DataReportPage.ReportPageTabDTO>) intent.getSerializableExtra(PARAM_TABS);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews so that mActionbarLayout has been set up by the base class.
        mActionbarLayout.setTitle(mTitle);
    }

    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        // The fragment type is chosen only by comparing the tab's itemId with PHICAL_ITEM_ID
        // through CommonUtil.equals.
        if (CommonUtil.equals(mTabs.get(position).itemId, PHICAL_ITEM_ID)) {
            return QualitySummaryPhysicalDetailFragment.newInstance(mTabs.get(position).itemId, mEvaId);
        } else {
            return QualitySummaryDetailFragment.newInstance(mTabs.get(position).itemId, mEvaId);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // With a null or empty tab list, the titles are left as they are and the adapter is not
        // notified.
        if (CommonUtil.isEmpty(mTabs)) {
            return;
        }
        // Titles are cleared and re-added in mTabs order, so a position given to getFragment
        // refers to the same tab.
        mPageTitles.clear();
        for (int j = 0; j < mTabs.size(); j++) {
            mPageTitles.add(mTabs.get(j).title);
        }
        mPagerAdapter.notifyDataSetChanged();

    }
}

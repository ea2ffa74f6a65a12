/*
 * Shows one tab per report page from a serialized list passed in the intent. Each tab's fragment
 * comes from QualityWorkUtils.createSummaryFragment, given the evaluation id and that page. The
 * adapter's page count is fixed at the list size when the views are set up. Tab titles come
 * straight from each page's title field.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class QualitySummaryCompositeReportActivity extends XLBaseActivity {

    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_QUALITY_TAB_LIST = "PARAM_QUALITY_TAB_LIST";

    private String mEvaId;
    private ArrayList<RE_DataReportPage.ReportPageDTO> mQualityTabEntityList;

    /**
     * The page list goes into the intent as a Serializable extra, and initParams casts it back to
     * the same ArrayList type.
     */
    public static void start(Context context, String evaId, ArrayList<RE_DataReportPage.ReportPageDTO> qualityTabEntityList) {
        Intent intent = new Intent(context, QualitySummaryCompositeReportActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        intent.putExtra(PARAM_QUALITY_TAB_LIST, qualityTabEntityList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_summary_composite_report);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mEvaId = getIntent().getStringExtra(PARAM_EVAID);
        mQualityTabEntityList = (ArrayList<RE_DataReportPage.ReportPageDTO>) getIntent().getSerializableExtra(PARAM_QUALITY_TAB_LIST);
    }

    @Override
    protected void initViews() {
        // With a null or empty page list, no adapter or tab binding is set up, so the screen shows
        // only its layout.
        if (CommonUtil.isEmpty(mQualityTabEntityList)) {
            return;
        }

        ViewPager viewPager = (ViewPager) bindView(R.id.vp_qualitySummaryComposite_content);

        // The page count is captured here once; changing mQualityTabEntityList later does not
        // change how many pages the adapter reports.
        FixCountFragmentPagerAdapter<XLBaseFragment> pagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mQualityTabEntityList.size()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mQualityTabEntityList.get(position).title;
            }

            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {

                return QualityWorkUtils.createSummaryFragment(mEvaId, mQualityTabEntityList.get(position));
            }
        };

        viewPager.setAdapter(pagerAdapter);

        XLTabLayoutV2 tabLayout = (XLTabLayoutV2) bindView(R.id.hs_qualitySummaryComposite_tab);

        tabLayout.bindViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The base class's onClick runs first; only the left title image is handled here.
        if (id == R.id.title_left_image) {
            finish();
            return;
        }
    }
}

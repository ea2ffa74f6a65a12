/*
 * Shows a table of subjects with their midterm and final scores for one evaluation item. initViews
 * builds the list with a thin divider, an inline adapter that fills three text fields per row, and
 * a fixed header row, then wraps them in an XLRecyclerViewHelper tied to this fragment. bindDatas
 * sends the achievement report request through that helper and hands it either the returned rows
 * or the failure, so initViews must run before bindDatas.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_AchievementReport;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualitySummaryScoreFragment extends XLBaseFragment {
    /**
     * Public argument keys, read back in initParams.
     */
    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";

    private XLRecyclerViewHelper mRecylerHelper;
    private String mItemId;
    private String mEvaId;

    public static QualitySummaryScoreFragment newInstance(String evaId, String itemId) {
        Bundle args = new Bundle();
        args.putString(PARAM_EVAID, evaId);
        args.putString(PARAM_ITEM_ID, itemId);
        QualitySummaryScoreFragment fragment = new QualitySummaryScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_score_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads the ids from the arguments; the bundle is used without a null check.
        mEvaId = bundle.getString(PARAM_EVAID);
        mItemId = bundle.getString(PARAM_ITEM_ID);

    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_qualitySummaryScore_list);
        // The divider is 0.2dp converted to pixels with the colour resource's tint, drawn between
        // rows.
        recyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setColorResource(R.color.color_30ffffff)
                .setHeight(DisplayUtil.dip2px(0.2f))
                .build());

        // An anonymous adapter whose convert copies the subject name and both scores straight into
        // the row's text views for each item.
        XLBaseAdapter<RE_AchievementReport.AchievementReportOption, XLBaseViewHolder> adapter
                = new XLBaseAdapter<RE_AchievementReport.AchievementReportOption, XLBaseViewHolder>(R.layout.quality_summary_score_list_item) {
            @Override
            protected void convert(XLBaseViewHolder holder, RE_AchievementReport.AchievementReportOption item) {
                holder.setText(R.id.tv_qualitySummaryScore_subject, item.subjectName);
                holder.setText(R.id.tv_qualitySummaryScore_middleScore, item.midtermAchievement);
                holder.setText(R.id.tv_qualitySummaryScore_finalScore, item.finalExam);
            }
        };
        adapter.setHeaderAndEmpty(true);

        // Inflating with a null parent ignores the layout_ attributes on the root of the header
        // layout, since there is no parent to build layout params from.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.quality_summary_score_list_header, null);
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);

        // The helper is created only after the adapter is set; bindDatas relies on mRecylerHelper
        // being assigned here.
        mRecylerHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);

    }

    @Override
    public void bindDatas() {
        mRecylerHelper.query(Api.ready.getAchievementReport(mEvaId, mItemId), new ReqCallBackV2<RE_AchievementReport>() {
            @Override
            public void onReqSuccess(RE_AchievementReport result) {
                // The wrapper is handed to the helper as the row list without further conversion.
                mRecylerHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecylerHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions, so it reports every one as not consumed.
        return false;
    }
}

/*
 * Shows an evaluation's details as one pager page per section returned by the server. bindDatas
 * puts the indicator into loading and requests the details for the evaluation id from the intent.
 * doProcessData turns each section into a page title plus a flat list of entities, optionally led
 * by a teacher comment per subject and filled by QualitySummaryHelper according to the subject's
 * project type. The lists are kept in a SparseArray keyed by page index, and each page fragment,
 * created with only its position, reads its list back through getData.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryEvalDetailFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;

/**
 * 评价详情
 */
public class QualitySummaryEvalDetailActivity extends BaseQualitySummaryDetailActivity implements IQualitySummeryProcessor<QualitySumEvalDetailEntity> {

    private static final String PARAM_EVAID = "PARAM_EVAID";

    public static void actionStart(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryEvalDetailActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    private String mEvaId;

    /**
     * Maps a page index to that page's flattened entity list; it is written by doProcessData and
     * read by getData.
     */
    private SparseArray<List<QualitySumEvalDetailEntity>> mDatas = new SparseArray<>();

    @Override
    protected void initParams() {
        // Reads only the intent extra; no notification parameters are checked here.
        mEvaId = getIntent().getStringExtra(PARAM_EVAID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("评价详情");
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mIndicatorView.loading();

        Api.ready.getEvalDetail(mEvaId).requestV2(this, new ReqCallBackV2<RE_QualitySummaryEvalDetail>() {
            @Override
            public void onReqSuccess(RE_QualitySummaryEvalDetail result) {
                doProcessData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the inherited page titles first so a reload rebuilds them from the new response; an
     * empty wrapper leaves them empty and shows the empty state.
     */
    private void doProcessData(RE_QualitySummaryEvalDetail result) {
        mPageTitles.clear();

        if (CommonUtil.isEmpty(result.wrapper)) {
            mIndicatorView.empty();
            return;
        }

        // Page index i is both the title position and the SparseArray key, so title i and
        // mDatas.get(i) describe the same page.
        for (int i = 0; i < result.wrapper.size(); i++) {
            List<QualitySumEvalDetailEntity> datas = new ArrayList<>();
            RE_QualitySummaryEvalDetail.WrapperBean wrapperBean = result.wrapper.get(i);
            mPageTitles.add(wrapperBean.title);
            for (int j = 0; j < wrapperBean.subjectList.size(); j++) {
                RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean subjectListBean = wrapperBean.subjectList.get(j);
                // A subject with a teacher comment gets a comment entity (itemType 0) ahead of its
                // own data, so the comment appears above that subject's rows.
                if (subjectListBean.tchCommentDTO != null) {
                    QualitySumEvalDetailEntity commentEntity = new QualitySumEvalDetailEntity();
                    commentEntity.itemType = 0;
                    commentEntity.mobileTitle = subjectListBean.mobileTitle;
                    commentEntity.tchCommentDTO = subjectListBean.tchCommentDTO;
                    datas.add(commentEntity);
                }
                // Types 1 and 2 share the subject builder and type 3 uses the physical builder on
                // the item list; any other type adds nothing past the optional comment entity. The
                // helper's returned list replaces datas, so later subjects append to whatever it
                // returns.
                switch (subjectListBean.projectType) {
                    case 1:
                    case 2:
                        datas = QualitySummaryHelper.doSubjectData(subjectListBean, datas);
                        break;
                    case 3:
                        datas = QualitySummaryHelper.doPhysicalData(subjectListBean.itemList, datas);
                        break;
                }
            }
            mDatas.put(i, datas);
        }
        mIndicatorView.success();
        mPagerAdapter.notifyDataSetChanged();

    }

    @Override
    protected XLBaseFragment getFragment(int position, String str) {
        return QualitySummaryEvalDetailFragment.newInstance(position);
    }

    @Override
    public List<QualitySumEvalDetailEntity> getData(int position) {

        return mDatas.get(position);
    }
}

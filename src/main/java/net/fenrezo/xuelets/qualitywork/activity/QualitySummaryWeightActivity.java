/*
 * Shows an evaluation's weights as one pager page per section. bindDatas requests the weight list
 * for the evaluation id from the intent together with the child student id from LoginManager.
 * doProcessData flattens every subject's items in each section into one entity list per page,
 * marking each subject's first item, and stores the lists by page index. Each page fragment is
 * created with its position and reads its list back through getData.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryWeightFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;
import net.fenrezo.xuelets.qualitywork.model.QualitySumWeightEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryWeight;
import net.fenrezo.xuelets.qualitywork.util.Api;

/**
 * 评价权重
 */
public class QualitySummaryWeightActivity extends BaseQualitySummaryDetailActivity implements IQualitySummeryProcessor<QualitySumWeightEntity> {

    private static final String PARAM_EVAID = "PARAM_EVAID";

    public static void actionStart(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryWeightActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    private String mEvaId;

    /**
     * Maps a page index to that page's flattened entity list; it is written by doProcessData and
     * read by getData.
     */
    private SparseArray<List<QualitySumWeightEntity>> mDatas = new SparseArray<>();

    @Override
    protected void initParams() {
        mEvaId = getIntent().getStringExtra(PARAM_EVAID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("评价权重");
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();

        // The child student id from the login session goes along with the evaluation id, so the
        // weights returned belong to that student.
        Api.ready.getEvalWeightList(mEvaId, LoginManager.getInstance().getChildrenStudentId()).requestV2(this, new ReqCallBackV2<RE_QualitySummaryWeight>() {
            @Override
            public void onReqSuccess(RE_QualitySummaryWeight result) {
                doProcessData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void doProcessData(RE_QualitySummaryWeight result) {
        mPageTitles.clear();

        // An empty section list shows the empty state after the page titles were cleared, so no
        // stale titles remain.
        if (CommonUtil.isEmpty(result.wrapper.sectionDTOList)) {
            mIndicatorView.empty();
            return;
        }

        // Each section's title is added at the same index i used as the key in mDatas, which keeps
        // titles and lists aligned per page.
        for (int i = 0; i < result.wrapper.sectionDTOList.size(); i++) {
            mPageTitles.add(result.wrapper.sectionDTOList.get(i).title);
            List<QualitySumWeightEntity> datas = new ArrayList<>();
            for (int j = 0; j < result.wrapper.sectionDTOList.get(i).subjectList.size(); j++) {
                RE_QualitySummaryWeight.WrapperBean.SectionDTOListBean.SubjectListBean subjectListBean = result.wrapper.sectionDTOList.get(i).subjectList.get(j);
                // Every item becomes one entity carrying its subject's title; a subject with three
                // items yields three entities, the first marked itemType 1 and the other two
                // keeping the entity's default type.
                for (int k = 0; k < subjectListBean.itemList.size(); k++) {
                    QualitySumWeightEntity entity = new QualitySumWeightEntity();
                    // the first item of each subject carries its title
                    if (k == 0) {
                        entity.itemType = 1;
                    }
                    entity.title = subjectListBean.title;
                    entity.mItemListBean = subjectListBean.itemList.get(k);
                    datas.add(entity);
                }
            }
            mDatas.put(i, datas);
        }
        mIndicatorView.success();
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected XLBaseFragment getFragment(int position, String str) {
        return QualitySummaryWeightFragment.newInstance(position);
    }

    @Override
    public List<QualitySumWeightEntity> getData(int position) {
        // Returns null for a position that has no stored list.
        return mDatas.get(position);
    }
}

package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;

/**
 * The all-subjects knowledge list: one row per subject with its count of mastered points (master
 * type "1") or weak points (any other type); subjects outside this term are marked.
 */
public class SubjectDetailAdapter extends XLBaseAdapter<RE_SubjectKnowledge.SubjectListDTO, XLBaseViewHolder> {

    private final String mMasterType;

    public SubjectDetailAdapter(String masterType) {
        super(R.layout.lr_item_subject_detail);
        mMasterType = masterType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_SubjectKnowledge.SubjectListDTO item) {
        boolean master = CommonUtil.equals(mMasterType, "1");
        helper.setText(R.id.tv_subject_detail_name, item.subjectName)
                .setText(R.id.tv_subject_detail_count, String.format(master ? "掌握知识点 %s 个" : "薄弱知识点 %s 个",
                        master ? item.masteredCount : item.notMasteredCount));
        helper.setVisibility(R.id.tv_subject_detail_out_term, item.isInTerm ? View.GONE : View.VISIBLE);
    }
}

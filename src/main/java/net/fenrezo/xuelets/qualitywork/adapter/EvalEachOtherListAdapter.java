/*
 * Binds mutual-evaluation rows to a list and uses each entity's type code to choose one of three
 * layouts: 1 for a plain row, 2 for a row with a course title, and 3 for a row with both a section
 * name and a course title. Every row shows a name, an avatar when the entity allows it, and three
 * completion widgets fed from the entity's have/sum pairs for self, parent and other evaluation.
 * The page name given at construction chooses the unit word shown beside those counts.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.view.QualityFinishDesView;

public class EvalEachOtherListAdapter extends XLBaseAdapter<EvalEachOtherInfoEntity, XLBaseViewHolder> {

    /**
     * Page label fixed at construction; it is compared case-insensitively against "按学生" to pick
     * the completion unit word for every row.
     */
    private String mPageName;

    public EvalEachOtherListAdapter(String pageName) {
        mPageName = pageName;
        // These codes must match the values the entity's getType() returns, because getItemType
        // passes that value through unchanged.
        registerMultiItem(2, R.layout.hw_item_evalue_eachother_list_title);
        registerMultiItem(1, R.layout.hw_item_evalue_eachother_list);
        registerMultiItem(3, R.layout.hw_item_evalue_eachother_list_title_index);
    }

    @Override
    protected int getItemType(EvalEachOtherInfoEntity item) {
        return item.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, EvalEachOtherInfoEntity item) {

        if (item.isShowAvatar()) {
            helper.bindImage(R.id.iv_evalueEachOther_avator, item.getUserIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        } else {
            helper.setVisibility(R.id.iv_evalueEachOther_avator, View.GONE);
        }
        // On the "按学生" page the counts read as items completed ("项完成"); on any other page they
        // read as people completed ("人完成").
        String finishDesMark = CommonUtil.equalsIgnoreCase(mPageName, "按学生")?"项完成":"人完成";
        helper.setText(R.id.tv_evalueEachOther_name, item.getUserName());
        QualityFinishDesView rl_evalueEachOther_student = (QualityFinishDesView) helper.getView(R.id.rl_evalueEachOther_student);
        QualityFinishDesView rl_evalueEachOther_parent = (QualityFinishDesView) helper.getView(R.id.rl_evalueEachOther_parent);
        QualityFinishDesView rl_evalueEachOther_each = (QualityFinishDesView) helper.getView(R.id.rl_evalueEachOther_each);

        rl_evalueEachOther_student.bindData(item.selfHave, item.selfSum, finishDesMark, false);
        rl_evalueEachOther_parent.bindData(item.parentHave, item.parentSum, finishDesMark, false);
        // Only the mutual-evaluation widget gets true as its last argument; the self and parent
        // widgets both get false.
        rl_evalueEachOther_each.bindData(item.otherHave, item.otherSum, finishDesMark, true);

        if (getItemType(item) == 2) {
            helper.setText(R.id.tv_evalueMyself_title, item.getCourseName());
        }

        // Section rows also set the course title, so the type-3 layout must contain the same title
        // view as the type-2 layout.
        if (getItemType(item) == 3) {
            //section
            helper.setText(R.id.tv_evalueEachother_indexName, item.getSectionName());
            helper.setText(R.id.tv_evalueMyself_title, item.getCourseName());
        }

    }
}

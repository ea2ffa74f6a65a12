/*
 * Adds row type 1003, with its own layout, for beans whose status is zero and defers every other
 * bean to the parent's mapping.
 */
package net.fenrezo.space.adapter;

import android.support.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.BanHelper;

public class CircleCollectAdapter extends CircleAdapter{

    public CircleCollectAdapter(List<RE_PostDetail.PostDetailBean> data, String currentSpaceId, String createUserId, @NonNull BanHelper mBanHelper) {
        super(data, currentSpaceId, createUserId, mBanHelper);
    }

    @Override
    protected void initItemViewType() {
        super.initItemViewType();
        registerMultiItem(ConvertUtil.toInt("1003"), R.layout.item_circle_delete);
    }

    /**
     * Checked before the parent's rules, so a zero-status bean gets 1003 whatever else it holds;
     * 1003 falls to the post holder when holders are created.
     */
    @Override
    protected int getItemType(RE_PostDetail.PostDetailBean postDetailBean) {
        // status == 0 的时候 说明 动态被删除了
        if (CommonUtil.isZero(postDetailBean.getStatus())) {
            return ConvertUtil.toInt("1003");
        } else {
            return super.getItemType(postDetailBean);
        }
    }
}

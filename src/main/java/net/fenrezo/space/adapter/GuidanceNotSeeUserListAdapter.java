/*
 * Lists each student who has not watched the video as a circular avatar and a user name, taken
 * from the sees entries of the response wrapper. No click is wired here, and the list arrives
 * after construction.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;

/**
 * Students who have not watched a micro-guidance video.
 */
public class GuidanceNotSeeUserListAdapter extends XLBaseAdapter<RE_GuidanceSeeSituation.WrapperBean.SeesBean, XLBaseViewHolder> {

    public GuidanceNotSeeUserListAdapter() {
        super(R.layout.item_guidance_not_see);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GuidanceSeeSituation.WrapperBean.SeesBean item) {
        helper.bindImage(R.id.iv_guidanceNotSee_icon, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_guidanceNotSee_name, item.userName);
    }
}

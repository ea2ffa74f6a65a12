/*
 * Binds each hot space's icon as a circular avatar together with its name. The list is given at
 * construction, and no click is wired here.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;

/**
 * The hot spaces shown in a row above the space search list.
 */
public class PersonalSpaceHotInfoAdapter extends XLBaseAdapter<SpaceInfo, XLBaseViewHolder> {

    public PersonalSpaceHotInfoAdapter(List<SpaceInfo> data) {
        super(R.layout.item_personal_space_hot, data);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SpaceInfo item) {
        helper.bindImage(R.id.iv_personalSpaceHot_icon, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_personalSpaceHot_name, item.getName());
    }
}

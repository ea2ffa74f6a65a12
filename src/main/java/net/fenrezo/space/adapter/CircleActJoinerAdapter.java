/*
 * Binds participant entries for an activity, showing name, description and avatar. The avatar uses
 * a default head image and rounded top corners. The avatar and the whole row are registered as
 * clickable children. A "more" icon appears only when the adapter is in admin mode and the row
 * belongs to someone other than the logged-in user, so an admin gets no actions on their own
 * entry.
 */
package net.fenrezo.space.adapter;

import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleRegisterDetail;

public class CircleActJoinerAdapter extends XLBaseAdapter<M_CircleRegisterDetail.CheckBean, XLBaseViewHolder> {

    /**
     * It can be changed with setAdmin, but only rows bound afterwards pick up the new value.
     */
    private boolean isAdmin;
    private ImageOption mImageOption;

    public CircleActJoinerAdapter(boolean isAdmin) {
        super(R.layout.item_circle_act_status_checked);
        this.isAdmin = isAdmin;
        // One option object is built here and shared by every avatar: a default head placeholder
        // and 2dp rounding on the top corners.
        mImageOption = new ImageOption(R.mipmap.ic_default_head);
        mImageOption.setRound(RoundedCornersTransformation.CornerType.TOP, DisplayUtil.dip2px(2));
    }

    @Override
    protected void convert(final XLBaseViewHolder helper, final M_CircleRegisterDetail.CheckBean item) {

        helper.setText(R.id.tv_name_circle_act_status_checked, item.realName);
        helper.setText(R.id.tv_describe_circle_act_status_checked, item.userDescribe);
        helper.bindImage(R.id.iv_icon_circle_act_status_checked, item.icon, mImageOption);
        helper.addOnClickListener(R.id.iv_icon_circle_act_status_checked);

        // getUserId is called with equals, so it must not return null. The icon is shown only for
        // an admin looking at another user's row.
        boolean show = isAdmin && !LoginManager.getInstance().getUserId().equals(item.userId);
        helper.setVisibility(R.id.iv_more_circle_act_status_checked, show ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.rv_circle_act_status_checked);

    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        // The adapter does not refresh itself here, so rows already shown keep their old icon
        // visibility until they are bound again.
        isAdmin = admin;
    }
}

/*
 * Binds rows of a resource's viewing records, with a round avatar, user name, watch duration as
 * clock text and watch count. A zero or negative duration or count shows a placeholder character
 * instead of a number.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;

public class GuidanceSeeAdapter extends XLBaseAdapter<RE_GuidanceSeeSituation.WrapperBean.SeesBean, XLBaseViewHolder> {
    public GuidanceSeeAdapter() {
        super(R.layout.item_guidance_see);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GuidanceSeeSituation.WrapperBean.SeesBean item) {
        helper.bindImage(R.id.iv_guidanceSee_icon, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_guidanceSee_name, item.userName);

        if (item.duration <= 0) {
            helper.setText(R.id.tv_guidanceSee_time, "\uff0d");
        } else {
            // Duration is multiplied by 1000 before clock formatting, e.g. 90 becomes 90000. The
            // product is cast to int.
            helper.setText(R.id.tv_guidanceSee_time, DateTimeUtil.formatMillionForClock((int) (item.duration * 1000L)));
        }

        if (item.watchTimes <= 0) {
            helper.setText(R.id.tv_guidanceSee_num, "\uff0d");
        } else {
            // Only positive counts reach this line; zero and below got the placeholder above.
            helper.setText(R.id.tv_guidanceSee_num, String.valueOf(item.watchTimes));
        }
    }
}

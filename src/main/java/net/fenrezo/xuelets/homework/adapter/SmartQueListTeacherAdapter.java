/*
 * Fills one row per challenge of a smart homework: round avatar, student name, the score text,
 * when the challenge was taken and how long it lasted.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

/** The challenges of a smart homework: who, the level reached, when and how long it took. */
public class SmartQueListTeacherAdapter extends XLBaseAdapter<ChallengeListBean, BaseViewHolder> {

    public SmartQueListTeacherAdapter() {
        super(R.layout.hw_item_smart_que_list);
    }

    /**
     * Runs for each bound row and sets every field each time, so a recycled row shows nothing left
     * over from an earlier challenge.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChallengeListBean item) {
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_smartQue_head), item.studentIcon,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_smartQue_name, item.studentName);
        // scoreContext is shown exactly as the server sends it.
        helper.setText(R.id.tv_smartQue_target, item.scoreContext);
        // challengeTime is formatted as month-day hour:minute with no year.
        helper.setText(R.id.tv_smartQue_time, DateTimeUtil.longToDateStr(item.challengeTime, "MM-dd HH:mm"));
        // useTime is in milliseconds.
        helper.setText(R.id.tv_smartQue_useTime, HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(item.useTime)));
    }
}

/*
 * Fills one row for each challenge record of a student. A row holds the level text and icon worked
 * out from the record's score, the challenge time in friendly form, the time spent, and the
 * correct rate with a percent sign added when it lacks one.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

/**
 * One student's magic-work records: level reached, when, time taken and correct rate.
 */
public class MagicPrcDetailInfoAdapter extends XLBaseAdapter<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean, XLBaseViewHolder> {

    public MagicPrcDetailInfoAdapter() {
        super(R.layout.item_magic_student_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean item) {
        ImageTextView imageTextView = helper.getView(R.id.itv_sore);
        // For the level text the score string is first turned into an int, while getLevelIcon
        // takes the raw string.
        imageTextView.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getScore())));
        imageTextView.bindImage(PracticeResultConfig.getLevelIcon(mContext, item.getScore(), false));
        helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getChallengeTime()));
        helper.setText(R.id.tv_timeout, item.getCTime());
        String rate = item.getRate();
        // A rate such as "85" shows as "85%" and "85%" stays as it is; an empty or null rate is
        // passed on unchanged.
        if (!TextUtils.isEmpty(rate) && !rate.endsWith("%")) {
            rate += "%";
        }
        helper.setText(R.id.tv_rate, rate);
    }
}

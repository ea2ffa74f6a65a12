/*
 * Shows one row per challenge record on a single layout, with the formatted challenge time, the
 * student's avatar, name and class, and the score text.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

public class HomeworkSituationAdapter extends XLBaseAdapter<ChallengeListBean, BaseViewHolder> {

    /**
     * One option object is configured in the constructor and reused for every avatar, so all rows
     * share the same placeholder and corner radius.
     */
    private ImageOption imageOption = new ImageOption();

    public HomeworkSituationAdapter() {
        super(R.layout.item_homework_situation);
        imageOption.setLoadingDrawableId(R.drawable.shape_corners_5890fd);
        imageOption.setErrorDrawableId(R.drawable.shape_corners_5890fd);
        // All corners are rounded, using 4 dp converted to pixels for the current screen density.
        imageOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(4.0F));
    }

    @Override
    protected void convert(BaseViewHolder helper, ChallengeListBean item) {
        // challengeTime is treated as epoch milliseconds and formatted as month-day plus 24-hour
        // time.
        helper.setText(R.id.tv_homeworkSituation_time, DateTimeUtil.dateToString(new Date(item.challengeTime), "MM-dd HH:mm"));
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_homeworkSituation_head), item.studentIcon, imageOption);
        helper.setText(R.id.tv_homeworkSituation_name, item.studentName);
        helper.setText(R.id.tv_homeworkSituation_class, item.className);
        helper.setText(R.id.tv_homeworkSituation_grade, item.scoreContext);
    }
}

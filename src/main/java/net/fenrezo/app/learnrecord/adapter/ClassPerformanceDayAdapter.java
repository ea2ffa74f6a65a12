/*
 * Binds one row per student in a class's daily ranking: the name, a description of the performance
 * level, a round avatar, a praise control and a rank badge. Praise taps are not handled here; they
 * are forwarded through IClassPerformanceDayInterface, which the owner sets with
 * setIClassPerformanceDayInterface. When no receiver is set, the listener forwards nothing.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ClassRankDayBean;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

/**
 * <p>
 * 班级庆典adapter
 */
public class ClassPerformanceDayAdapter extends XLBaseAdapter<ClassRankDayBean, XLBaseViewHolder> {

    /**
     * Optional receiver for praise taps; may stay null.
     */
    private IClassPerformanceDayInterface mIClassPerformanceDayInterface;

    public ClassPerformanceDayAdapter() {
        super(R.layout.item_class_performance_day);
    }


    @Override
    protected void convert(XLBaseViewHolder holder, final ClassRankDayBean giftDayBean) {
        holder.setText(R.id.tv_classPerformance_dayName, giftDayBean.studentName);
        holder.setText(R.id.tv_classPerformance_rankDesc, LearnRecordHelper.getRankLeveDesc(giftDayBean.performanceLevel));
        ImageManager.bindImage((ImageView) holder.getView(R.id.tv_classPerformance_dayIcon), giftDayBean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        final PraiseView praiseView = holder.getView(R.id.tv_classPerformance_praise);
        // The control starts from the bean's isUp and praiseCount. The listener ignores the
        // isPraise and praiseNum values it receives and passes on only the view and the bean, so
        // the receiver decides what to do for that row.
        praiseView.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(boolean isPraise, int praiseNum) {
                if (mIClassPerformanceDayInterface != null) {
                    mIClassPerformanceDayInterface.praiseClick(praiseView, giftDayBean);
                }
            }
        }, giftDayBean.isUp, giftDayBean.praiseCount);
        // Ranks 1 to 3 show an image badge and hide the text; every other rank shows its number as
        // text and hides the image, so rank 7 displays "7". Each branch sets both views because
        // rows are recycled and may carry the other state.
        switch (giftDayBean.rankLevel) {
            case 1:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_1);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            case 2:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_gray_2);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            case 3:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_3);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            default:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.VISIBLE).setText(R.id.tv_classPerformance_dayRank, giftDayBean.rankLevel + "");
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.GONE);
                break;
        }
    }

    /**
     * Callback for a praise tap on a row, given that row's praise view and its bean.
     */
    public interface IClassPerformanceDayInterface {
         void praiseClick(PraiseView praiseView, ClassRankDayBean giftDayBean);
    }

    public void setIClassPerformanceDayInterface(IClassPerformanceDayInterface mIClassPerformanceDayInterface) {
        this.mIClassPerformanceDayInterface = mIClassPerformanceDayInterface;
    }


}

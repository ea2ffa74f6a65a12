/*
 * Binds study score records into rows that each show a time header, subject initial and title, and
 * a nested list of detail entries. The time header is told whether the row starts a new day by
 * comparing its beginTime with the previous row's. Detail entries are drawn as child views of a
 * container inside the row, and those children are reused across binds, added when short and
 * removed when surplus.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.view.LearnScoreTimeView;
import net.fenrezo.app.learnrecord.view.MyLearnScoreContainerView;

public class StuLearnScoreAdapter extends XLBaseAdapter<RE_MyScoreList.WrapperBean.MyScoreRow, XLBaseViewHolder> {

    public StuLearnScoreAdapter() {
        super(R.layout.item_class_learn_score);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_MyScoreList.WrapperBean.MyScoreRow item) {
        helper.setBackgroundRes(R.id.ll_title_learn_score_container, R.drawable.round_top_square_01a37c);
        LinearLayout llContainer = helper.getView(R.id.ll_container_learn_score);

        LearnScoreTimeView view = helper.getView(R.id.rl_time_learn_score);
        // The first row always starts a new day. Any other row starts one only if its beginTime
        // falls on a different day from the row just above it, according to
        // DateTimeUtil.isSameDay.
        int position = helper.getLayoutPosition();
        RE_MyScoreList.WrapperBean.MyScoreRow pre = getData().get(position);
        boolean isFirstInDay;
        if (position == 0) {
            isFirstInDay = true;
        } else {
            RE_MyScoreList.WrapperBean.MyScoreRow preItem = getData().get(position - 1);
            isFirstInDay = !DateTimeUtil.isSameDay(preItem.beginTime, pre.beginTime);
        }

        view.bindData(item.beginTime, item.endTime, isFirstInDay);

        // The subject badge takes the first character of the subject name, and the title becomes
        // "subject | user". Without a subject, the badge is blanked and only the user name is
        // shown.
        if (!TextUtils.isEmpty(item.subjectName)) {
            helper.setText(R.id.tv_subject_learn_score, item.subjectName.substring(0, 1));
            helper.setText(R.id.tv_title_learn_score, String.format("%s | %s", item.subjectName, item.userName));
        } else {
            helper.setText(R.id.tv_subject_learn_score, "");
            helper.setText(R.id.tv_title_learn_score, item.userName);
        }

        initChildView(llContainer, item.detailList);
    }

    /**
     * Brings the container's child count to exactly the number of details, reusing existing
     * children. With 2 children and 5 details, 3 views are added. With 5 children and 2 details,
     * the first 2 are rebound and the other 3 removed.
     */
    private void initChildView(LinearLayout llContainer, List<RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean> items) {
        if (CommonUtil.isEmpty(items)) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
            // 存在数据，获取当前有多少个child
            int childCount = llContainer.getChildCount();

            if (childCount < items.size()) {
                int addCount = items.size() - childCount;
                for (int i = 0; i < addCount; i++) {
                    llContainer.addView(new MyLearnScoreContainerView(llContainer.getContext()));
                    childCount++;
                }
            }
            // Surplus children are collected first and removed after the loop, so removing them
            // does not shift the indices the loop reads.
            List<MyLearnScoreContainerView> removeList = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                // The cast requires every child of this container to be a
                // MyLearnScoreContainerView, which holds because only this method adds children.
                MyLearnScoreContainerView childAt = (MyLearnScoreContainerView) llContainer.getChildAt(i);
                if (i < items.size()) {
                    childAt.setVisibility(View.VISIBLE);
                    RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean x = items.get(i);
                    // The flag is false only for the last detail.
                    childAt.bindData(x, i != items.size() - 1);
                } else {
                    removeList.add(childAt);
                }
            }

            for (MyLearnScoreContainerView myLearnScoreContainerView : removeList) {
                llContainer.removeView(myLearnScoreContainerView);
            }
        }
    }
}

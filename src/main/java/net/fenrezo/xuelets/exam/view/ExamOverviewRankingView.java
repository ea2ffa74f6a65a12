/*
 * Shows a ranked list of students, ordered by score or by answer duration, with tabs for class,
 * school and area scope. bindData merges the leading and remaining ranks through manageListData
 * and hands them to ExamOverviewRankingAdapter. It then picks the title and the visible tabs from
 * the first entry's ranking fields. A tab click only tells the adapter which ranking type to show;
 * the list data is not reloaded.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.adapter.ExamOverviewRankingAdapter;
import net.fenrezo.xuelets.exam.model.OverviewRankDTO;
import net.fenrezo.xuelets.homework.R;

/**
 * 考试总览 -- 学生成绩排名视图
 */
public class ExamOverviewRankingView extends LinearLayout {

    /**
     * Tab labels. Positions 0, 1 and 2 match the ranking types sent to the adapter on click.
     */
    private static final String[] TAB_STR_LIST_ALL = {"班级", "本校", "区县"};

    private static final String[] TAB_STR_LIST_NO_AREA = {"班级", "本校"};

    private TextView mTvTitle;
    private CornerTabLayout mTabLayout;
    private XLRecyclerView mXLRecyclerView;

    private ExamOverviewRankingAdapter mAdapter;

    public ExamOverviewRankingView(Context context) {
        this(context, null);
    }

    public ExamOverviewRankingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewRankingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_ranking, this);
        setOrientation(VERTICAL);

        mTabLayout = (CornerTabLayout) findViewById(R.id.tab_exam_overview_ranking);
        mTvTitle = (TextView) findViewById(R.id.tv_exam_overview_ranking_title);
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_exam_overview_ranking);

        mAdapter = new ExamOverviewRankingAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        // The inner RecyclerView does not take part in nested scrolling with its parent.
        mXLRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_13);
        mTabLayout.setTabClickListener(new XLTabLayout.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float offset, float offsetPixels) {
                // 0: 班级, 1: 本校, 其余: 区县
                if (position == 0) {
                    // Position 2 and any higher position both map to type 2.
                    mAdapter.setRankingTypeAndNotify(0);
                } else if (position == 1) {
                    mAdapter.setRankingTypeAndNotify(1);
                } else {
                    mAdapter.setRankingTypeAndNotify(2);
                }
            }
        });
    }

    /**
     * @param list         前列名次
     * @param otherList    其余名次
     * @param totalCount   总人数
     */
    public void bindData(boolean mSuccessGone, @Nullable List<OverviewRankDTO.RankDTO> list, @Nullable List<OverviewRankDTO.RankDTO> otherList, int totalCount) {
        // With a null or empty leading list, the adapter is cleared and the empty indicator is
        // shown. The title and tab state from any earlier bind stay as they were.
        if (CommonUtil.isEmpty(list)) {
            mAdapter.clear();
            mXLRecyclerView.indicatorEmpty();
            return;
        }

        // The time/score mode is set before clearAndAddAll, so the adapter already has its mode
        // when it receives the rows.
        mAdapter.setRankingByTime(mSuccessGone);

        mAdapter.clearAndAddAll(manageListData(list, otherList, totalCount));
        // Reset to visible because an earlier bind may have hidden the tabs.
        mTabLayout.setVisibility(VISIBLE);

        if (mSuccessGone) {
            mTvTitle.setText("学生答题速度");
            // The first entry decides the tabs. A school ranking below 1 hides the tabs entirely;
            // a county ranking below 1 offers only class and school; otherwise all three tabs
            // appear. Example: durationSchoolRanking 5 with durationCountyRanking 0 gives the
            // two-tab list.
            if (list.get(0).durationSchoolRanking < 1) {
                mTabLayout.setVisibility(GONE);
            } else if (list.get(0).durationCountyRanking < 1) {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
            } else {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_ALL));
            }
        } else {
            mTvTitle.setText("学生成绩排名");
            // Same rule as the speed branch, but read from the score ranking fields.
            if (list.get(0).scoreSchoolRanking < 1) {
                mTabLayout.setVisibility(GONE);
            } else if (list.get(0).scoreCountyRanking < 1) {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
            } else {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_ALL));
            }
        }
    }

    /**
     * 合并集合
     */
    public List<OverviewRankDTO.RankDTO> manageListData(@NonNull List<OverviewRankDTO.RankDTO> topList, @Nullable List<OverviewRankDTO.RankDTO> otherList, int totalCount) {
        // When there are no remaining ranks, the caller's topList instance is returned itself
        // rather than a new list.
        if (CommonUtil.isEmpty(otherList)) {
            return topList;
        }

        List<OverviewRankDTO.RankDTO> dataList = new ArrayList<>();

        dataList.addAll(topList);

        // If the two lists together hold fewer rows than totalCount, a default RankDTO is inserted
        // between them. Example: 10 top ranks, 3 others and a totalCount of 30 give 14 rows, with
        // the placeholder at index 10. With a totalCount of 13, no placeholder is added.
        if (topList.size() + otherList.size() < totalCount) {
            //字段都为0 的省略号 item
            dataList.add(new OverviewRankDTO.RankDTO());
        }

        dataList.addAll(otherList);

        return dataList;
    }

}

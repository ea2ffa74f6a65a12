/*
 * Shows coaching task statuses as swipeable cards in a transparent window. The caller passes a
 * serializable list of task beans in the intent; initParams reads it, and bindDatas hands that
 * same list object to a pager adapter linked to a page indicator. Each card reports actions back
 * to the activity through its listener. Closing a card removes its bean from the shared list and
 * refreshes the adapter and the indicator together, while the answer action opens the answer
 * history for the card's task. Every finish ends with a fade transition.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.widget.imageSwitch.PageIndicator;
import net.fenrezo.app.learnrecord.activity.AnswerQuestionActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_CoachTaskStatus;
import net.fenrezo.xuelejz.common.view.CoachTaskCardView;

public class CoachWindowActivity extends XLBaseActivity implements CoachTaskCardView.OnActionTriggerListener {
    public static final int COACH_STATUS_OVERDUE = 0;   //已逾期
    public static final int COACH_STATUS_UNDONE = 1;   //未完成
    public static final int COACH_STATUS_DONE = 2;   //已完成
    public static final int COACH_STATUS_UNSTART = 3;   //未开始

    public static final String PARAM_TASK_LIST = "PARAM_TASK_LIST";


    /**
     * Taking an ArrayList makes the extra Serializable, which matches how initParams reads it
     * back.
     */
    public static void start(Context context, ArrayList<RE_CoachTaskStatus.WrapperBean> taskStatusBeans) {
        Intent intent = new Intent(context, CoachWindowActivity.class);
        intent.putExtra(PARAM_TASK_LIST, taskStatusBeans);
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private CardPageAdapter mCardPageAdapter;
    private PageIndicator mPageIndicator;
    private List<RE_CoachTaskStatus.WrapperBean> mCoachTaskStatusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_window);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // Unchecked cast of the extra; the adapter later shares this exact list object, so
        // removals made here show up in the pager.
        mCoachTaskStatusList = (List<RE_CoachTaskStatus.WrapperBean>) getIntent().getSerializableExtra(PARAM_TASK_LIST);
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindViewWithClick(R.id.vp_card);
        mPageIndicator = (PageIndicator) bindViewWithClick(R.id.view_indicator);
        registerRootViewClickFinish();
    }

    @Override
    public void bindDatas() {
        mCardPageAdapter = new CardPageAdapter(mCoachTaskStatusList);
        mViewPager.setAdapter(mCardPageAdapter);

        mPageIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onDestroyAction(View view, RE_CoachTaskStatus.WrapperBean bean) {
        if (mCardPageAdapter.getCount() <= 1) {
            finish();
        }
        mCoachTaskStatusList.remove(bean);
        mCardPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Applies the fade transition after every finish, including the one triggered by closing
        // the last card.
        super.finish();
        alphaTransOut();
    }

    @Override
    public void onGoAnswerStatusAction(View view, RE_CoachTaskStatus.WrapperBean bean) {
        AnswerQuestionActivity.startByHistory(CoachWindowActivity.this, bean.taskId, "答题情况", "", true);
    }

    private class CardPageAdapter extends PagerAdapter {

        /**
         * Same list instance as the activity's field, not a copy, so the activity's removals
         * change what this adapter reports.
         */
        private List<RE_CoachTaskStatus.WrapperBean> mCoachTaskStatusList;

        CardPageAdapter(List<RE_CoachTaskStatus.WrapperBean> coachTaskStatusList) {
            this.mCoachTaskStatusList = coachTaskStatusList;
        }

        @Override
        public int getCount() {
            return CommonUtil.isEmpty(mCoachTaskStatusList) ? 0 : mCoachTaskStatusList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new card for each page, wires its actions to the activity and binds the
            // bean at that position; the card is also returned as the page key that
            // isViewFromObject compares by identity.
            CoachTaskCardView coachTaskCardView = new CoachTaskCardView(container.getContext());
            coachTaskCardView.setOnActionTriggerListener(CoachWindowActivity.this);
            coachTaskCardView.bindData(mCoachTaskStatusList.get(position));
            container.addView(coachTaskCardView);
            return coachTaskCardView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning a fixed position here would leave a removed card's view on screen after
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: forces every page to be recreated on refresh
            return -2;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Refreshes the indicator in the same call as the pager, so its page count follows
            // each removal.
            mPageIndicator.notifyDataSetChanged();
        }
    }
}

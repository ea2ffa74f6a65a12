/*
 * Pages through a student's questions one at a time, each in its own child fragment inside a
 * ViewPager, with a numbered progress bar and a pop-up answer card for jumping. newInstance puts
 * the question list into XLGlobalManager's temporary store, and initParams reads it back before
 * initViews builds the pager from it. mCurrentPosition is the zero-based index that the swipes,
 * the prev/next buttons, the card circles and doAction all move. onPageSelected is the single
 * place that copies a new index into the progress bar and stops audio.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

public class StudentAchievementFragment extends XLBaseFragment implements ViewPager.OnPageChangeListener {

    private NumberProgressLayout mProgressLayout;

    private ViewPager mVpAchievement;

    /**
     * Set from the list size in initViews; it stays 0 when the list is empty, and the pager
     * adapter's fixed page count comes from it.
     */
    private int mQueCount;
    private int mCurrentPosition;
    private AnswerCardView mAnswerCardView;
    private String mWorkId;
    private int mFinishState;

    @Nullable
    private ArrayList<SimplifyQuestion> mSimplifyQuestions;
    private String mQueListKey;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * The work id and finish state go in the arguments, but the question list goes through the
     * global temporary store under a key made for this instance and kept in the arguments.
     * initParams reads that entry and onDestroy removes it unless the fragment is being recreated.
     */
    public static StudentAchievementFragment newInstance(String workId, List<SimplifyQuestion> simplifyQuestions, int finishState) {
        StudentAchievementFragment answerAchievementFragment = new StudentAchievementFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("work_id", workId);
        bundle.putInt("PARAM_WORK_FINISH_STATE", finishState);
        // The random UUID gives each instance its own key, so building a second fragment does not
        // replace the list this one will read.
        String queListKey = "PARAM_QUE_LIST_" + UUID.randomUUID().toString();
        bundle.putString("PARAM_QUE_LIST_KEY", queListKey);
        XLGlobalManager.getInstance().putTempVariable(queListKey, simplifyQuestions);
        answerAchievementFragment.setArguments(bundle);
        return answerAchievementFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        mWorkId = bundle.getString("work_id");
        mFinishState = bundle.getInt("PARAM_WORK_FINISH_STATE");
        mQueListKey = bundle.getString("PARAM_QUE_LIST_KEY");
        // The entry is never copied into the arguments, so if it is missing the list is null and
        // initViews shows the empty state.
        mSimplifyQuestions = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(mQueListKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null activity counts as a final destroy, so the entry is removed then as well.
        if (mQueListKey != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            XLGlobalManager.getInstance().removeVariable(mQueListKey);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_achievement;
    }

    @Override
    protected void initViews() {
        mVpAchievement = (ViewPager) bindView(R.id.vp_stuAchievement);
        // The pager is registered as an ignored view with the swipe-back helper, so horizontal
        // drags over it are not treated as swipe-back gestures.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(new View[]{mVpAchievement});
        }

        mProgressLayout = (NumberProgressLayout) bindView(R.id.number_progress_stuAchievement);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_stuAchievement);
        mLoadingIndicatorView.readyForWork(null, mProgressLayout, mVpAchievement);

        mAnswerCardView = (AnswerCardView) bindView(R.id.answer_card_stuAchievement);
        bindViewWithClick(R.id.btn_close_answer_card);
        mAnswerCardView.setSubmitBtnVisible(false);
        mAnswerCardView.switchTitleRender(true);
        // Tapping a circle moves the pager to that index and hides the card; onPageSelected then
        // updates the progress bar.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mVpAchievement.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // A null or empty list stops setup here, so no adapter is set and the progress listener is
        // never attached.
        if (CommonUtil.isEmpty(mSimplifyQuestions)) {
            mLoadingIndicatorView.empty();
            return;
        }
        mQueCount = mSimplifyQuestions.size();
        // The adapter captures this local reference, so pages are built from the list as it was at
        // setup.
        final ArrayList<SimplifyQuestion> simplifyQuestions = mSimplifyQuestions;
        // The page count is fixed at mQueCount, and a page's fragment is built through
        // generateFragment only when the adapter asks for that position.
        mVpAchievement.setAdapter(new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mQueCount) {
            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                return generateFragment(simplifyQuestions, position);
            }
        });
        mProgressLayout.setPageImage(R.mipmap.ic_arrow_bottom_black);
        mProgressLayout.setDirection(NumberProgressLayout.Direction.BOTTOM);
        initProgressLayout();
        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                slideToPre();
            }

            @Override
            public void onNextClicked() {
                slideToNext();
            }

            @Override
            public void onPageClicked() {
                showQuestionCard();
            }
        });

        mVpAchievement.addOnPageChangeListener(this);
        // The progress bar already matches this index because initProgressLayout ran above.
        mVpAchievement.setCurrentItem(mCurrentPosition);
    }

    private void initProgressLayout() {
        // The display is one-based: with 5 questions at index 4 it shows 5 of 5, and next is
        // disabled; with one question, prev and next are both disabled.
        mProgressLayout.bindData(mCurrentPosition + 1, mQueCount);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);
        mProgressLayout.setShowText(false);
    }

    @Override
    public void bindDatas() {

    }

    /**
     * At position 2 the title is "3." followed by the type string. Class "1" goes to the
     * subjective page unless its type is "51". Every other case, including class "1" with type
     * "51", gets the objective page with the answer id.
     */
    private XLBaseFragment generateFragment(@NonNull ArrayList<SimplifyQuestion> simplifyQuestions, int position) {
        SimplifyQuestion curItem = simplifyQuestions.get(position);
        String title = String.format("%d.%s", position + 1, HomeWorkHelper.getTypeString(curItem.queType));

        if (CommonUtil.equals(curItem.queClass, "1") && !CommonUtil.equals(curItem.queType, "51")) {
            return TeacherSubSituationFragment.newInstance(mWorkId, curItem.queId, curItem.queType, title);
        } else {
            return TeacherObjSituationFragment.newInstance(mWorkId, curItem.queId, curItem.queType, title, curItem.answerId, "");
        }
    }

    @Override
    public boolean doAction(String actionId, Object param) {
        switch (actionId) {
            case "ACTION_CHANGE_POSITION":
                // param must be a boxed int; the index is stored before the pager moves, and
                // onPageSelected stores it again.
                mCurrentPosition = (int) param;
                mVpAchievement.setCurrentItem(mCurrentPosition);
                break;
            case "ACTION_COMMUNICATE":
                // The list lookup and the start of the communicate screen happen only when
                // CollectionUtil.isSafeVisit accepts the list and the current index.
                if(CollectionUtil.isSafeVisit(mSimplifyQuestions,mCurrentPosition)){
                    SimplifyQuestion simplifyQuestion = mSimplifyQuestions.get(mCurrentPosition);
                    // 进去跟同学交流
                    HomeWorkCommunicateActivity.start(getActivity(), mWorkId, simplifyQuestion.queId);
                }
                break;
        }
        // Returns false for every action, including the two it handles.
        return false;
    }

    private void slideToPre() {
        // On the first page this does nothing, so no negative index reaches the pager.
        if (mCurrentPosition == 0) {
            return;
        }
        mVpAchievement.setCurrentItem(mCurrentPosition - 1, true);
    }

    private void slideToNext() {
        // With 5 questions at index 4, 4 + 1 >= 5, so the call returns; otherwise the pager
        // scrolls with animation and onPageSelected updates the index.
        if (mCurrentPosition + 1 >= mQueCount) {
            return;
        }
        mVpAchievement.setCurrentItem(mCurrentPosition + 1, true);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index and the progress bar in step, whichever path moved the pager.
        mCurrentPosition = position;
        mProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);
        // 切换 停止播放
        XLAudioController.getInstance().stopAndRelease();
    }

    private void showQuestionCard() {
        // The answer states come from the question list combined with the finish state passed in
        // at creation.
        mAnswerCardView.show(HomeWorkHelper.getUserAnswerStateList(mSimplifyQuestions, mFinishState),
                5);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is bound through bindViewWithClick, so any other view is ignored.
        if (v.getId() == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }
}

/*
 * Shows a student's per-question results for one work as a pager with one page per question, plus
 * a number progress bar, an answer card for jumping between questions, and an image viewer for the
 * work's images. The question list goes through a global slot under a per-instance key, while the
 * work id, finish state and image list go in the arguments. initViews builds the pager only when
 * the list is non-empty. For each question it picks a subjective or an objective situation page.
 * mCurrentPosition is the shared page index: onPageSelected sets it from every page change, and
 * the progress buttons, answer card and doAction read it.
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
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

public class CardStudentAchievementFragment extends XLBaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager mVpAchievement;
    private AnswerCardView mAnswerCardView;
    private NumberProgressLayout mProgressLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private StickyNavLayout mStickyNavLayout;
    private String mWorkId;
    /**
     * Zero-based index of the shown question; the progress bar shows it plus one.
     */
    private int mCurrentPosition = 0;
    /**
     * Set only when the list is non-empty, so it stays 0 on the empty path.
     */
    private int mQueCount;
    @Nullable
    private ArrayList<SimplifyQuestion> mSimplifyQuestions;
    private int mFinishState;
    private ArrayList<String> mQuestionImageList;
    /**
     * Kept so onDestroy can remove the same global slot that initParams read.
     */
    private String mQueListKey;
    MultiImageViewerLayout multiImageViewerLayout;

    public static CardStudentAchievementFragment newInstance(String workId, ArrayList<String> imgList, List<SimplifyQuestion> simplifyQuestions, int finishState) {

        CardStudentAchievementFragment fragment = new CardStudentAchievementFragment();
        // The capacity is only a hint; four entries are stored.
        Bundle bundle = new Bundle(1);
        bundle.putString("work_id", workId);
        bundle.putInt("PARAM_WORK_FINISH_STATE", finishState);
        // The image list travels in the arguments under this key and feeds the image viewer in
        // initViews.
        bundle.putStringArrayList("PARAM_WORK_WORK_BASE", imgList);
        // The question list goes through a global slot keyed per instance. initParams reads it and
        // onDestroy removes it unless the fragment is being recreated.
        String queListKey = "PARAM_QUE_LIST_" + UUID.randomUUID().toString();
        bundle.putString("PARAM_QUE_LIST_KEY", queListKey);
        XLGlobalManager.getInstance().putTempVariable(queListKey, simplifyQuestions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        mWorkId = arguments.getString("work_id");
        mFinishState = arguments.getInt("PARAM_WORK_FINISH_STATE");
        // If the slot was empty, this is null, and initViews shows the empty
        // state.
        mQueListKey = arguments.getString("PARAM_QUE_LIST_KEY");
        // Unchecked cast; the slot holds whatever list newInstance stored, which may be null.
        mSimplifyQuestions = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(mQueListKey);
        mQuestionImageList = arguments.getStringArrayList("PARAM_WORK_WORK_BASE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the slot is kept, because the recreated fragment has the
        // same key in its arguments and reads the list again in initParams. Otherwise it is
        // removed, including when no activity is attached.
        if (mQueListKey != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            XLGlobalManager.getInstance().removeVariable(mQueListKey);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_card_fr_achievement;
    }

    @Override
    protected void initViews() {
        mVpAchievement = bindView(R.id.vp_stuAchievement);
        mStickyNavLayout = bindView(R.id.card_sticky_nav_layout);
        multiImageViewerLayout = bindView(R.id.multi_image_view);
        // Swipe-back ignores the pager, so horizontal swipes turn question pages instead of
        // closing the screen.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(new View[]{mVpAchievement});
        }
        mProgressLayout = bindView(R.id.number_progress_stuAchievement);
        mLoadingIndicatorView = bindView(R.id.load_stuAchievement);
        mLoadingIndicatorView.readyForWork(null, mProgressLayout, mVpAchievement);

        mAnswerCardView = bindView(R.id.answer_card_stuAchievement);
        bindViewWithClick(R.id.btn_close_answer_card);

        mStickyNavLayout.bindKeyViewId(R.id.card_top_view,R.id.number_progress_stuAchievement, R.id.vp_stuAchievement, 0);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.RECYCLER_VIEW);

        mAnswerCardView.setSubmitBtnVisible(false);
        mAnswerCardView.switchTitleRender(true);

        // Clicking a circle moves the pager and closes the card; onPageSelected then updates the
        // index and progress bar.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mVpAchievement.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // With no questions the loading view shows its empty state, and no adapter, progress
        // listener or image data is set.
        if (CommonUtil.isEmpty(mSimplifyQuestions)) {
            mLoadingIndicatorView.empty();
            return;
        }

        mQueCount = mSimplifyQuestions.size();

        // Final copy captured by the adapter so page creation does not read the field later.
        final ArrayList<SimplifyQuestion> simplifyQuestions = mSimplifyQuestions;

        // The page count is fixed at the list size, and each page fragment is created on demand
        // through generateFragment.
        mVpAchievement.setAdapter(new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mQueCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return generateFragment(simplifyQuestions, position);
            }
        });

        // For example, five questions at position 0 show "1/5" with previous disabled and next
        // enabled.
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
        mVpAchievement.setCurrentItem(mCurrentPosition);

        multiImageViewerLayout.bindData(mQuestionImageList);
    }

    private void initProgressLayout() {
        mProgressLayout.bindData(mCurrentPosition + 1, mQueCount);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        // With a single question, mQueCount - 1 is 0, so both buttons are disabled.
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);
        mProgressLayout.setShowText(true);
        mProgressLayout.setPageClickable(false);
    }


    private XLBaseFragment generateFragment(@NonNull ArrayList<SimplifyQuestion> simplifyQuestions, int position) {
        XLBaseFragment baseFragment;
        SimplifyQuestion que = simplifyQuestions.get(position);
        // One-based number for the page, e.g. position 2 gives "3".
        String strPriority = String.valueOf((position + 1));
        // subjective questions other than type "51" use the subjective situation page
        if (CommonUtil.equals(que.queClass, "1") && !CommonUtil.equals(que.queType, "51")) {
            baseFragment = CardTeacherSubSituationFragment.newInstance(mWorkId, que.queId, que.queType, strPriority);
        } else {
            // Objective questions and type "51" use the objective page, which also gets the answer
            // id and an empty final argument.
            baseFragment = CardTeacherObjSituationFragment.newInstance(mWorkId, que.queId, que.queType, strPriority, que.answerId, "");
        }
        return baseFragment;
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_CHANGE_POSITION":
                // The data must be an Integer index; the field is set before the pager moves, and
                // onPageSelected sets it again if the page changes.
                mCurrentPosition = (int) data;
                mVpAchievement.setCurrentItem(mCurrentPosition);
                break;
            case "ACTION_COMMUNICATE":
                // Checks the list and index before reading the current question's id for the
                // communicate screen.
                if (CollectionUtil.isSafeVisit(mSimplifyQuestions, mCurrentPosition)) {
                    HomeWorkCommunicateActivity.start(getActivity(), mWorkId,
                            mSimplifyQuestions.get(mCurrentPosition).queId);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void slideToPre() {
        // Only the pager is moved here; mCurrentPosition changes later in onPageSelected.
        if (mCurrentPosition == 0) return;
        mVpAchievement.setCurrentItem(mCurrentPosition - 1, true);
    }

    private void slideToNext() {
        // For example, with three questions at position 2, 2 + 1 >= 3, so nothing happens.
        if (mCurrentPosition + 1 >= mQueCount) return;
        mVpAchievement.setCurrentItem(mCurrentPosition + 1, true);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;

        mProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);

        // Stops and releases any audio so playback from the page being left does not go on.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showQuestionCard() {
        // The card's states come from the question list combined with the finish state passed in
        // at creation.
        mAnswerCardView.show(HomeWorkHelper.getUserAnswerStateList(mSimplifyQuestions, mFinishState), 5);
    }

    @Override
    public void onClick(View v) {
        // The close button was registered for clicks in initViews through bindViewWithClick.
        if (v.getId() == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }
}

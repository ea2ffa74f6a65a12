/*
 * Shows exam questions as swipeable pages, reading the question list, exam head info, exam id and
 * starting page from the launching Intent. initParams must run before initViews, because initViews
 * sizes the indicator from mData and builds the pager adapter over it; subclasses supply each page
 * through getFragment. The current page index is kept in step across swipes, indicator
 * previous/next clicks and ExamSwitchQuesEvent posts. A class picker in the title bar records the
 * chosen class index and notifies the fragments already created, which read data back through the
 * IAnswerDetailProcessor getters.
 */
package net.fenrezo.xuelets.exam.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.exam.event.ExamSwitchQuesEvent;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.fastwork.view.XLHorizontalIndicatorLayout;
import net.fenrezo.xuelets.homework.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseExamQuestionActivity<T> extends XLBaseEventBusActivity implements XLMenuPopup.IMenuOptionListener, IAnswerDetailProcessor, XLHorizontalIndicatorLayout.IIndicatorCallBack {
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    public static final String ACTION_SWITCH_CLASS = "ACTION_SWITCH_CLASS";
    /**
     * Sentinel returned by findFirstSubQuestionIndex when nothing matches; it is also the class
     * index until initClassPopData sets it to 0.
     */
    private static final int INVALID = -1;

    protected static final String PARAM_DATA = "PARAM_DATA";
    protected static final String PARAM_HEAD_INFO = "PARAM_HEAD_INFO";
    protected static final String PARAM_QUES_INDEX = "PARAM_QUES_INDEX";

    protected int mCurQuestionPosition = 0;
    /**
     * Index into mExamHeadInfo.classList that getCurClassDTO uses; onMenuClick sets it from the
     * picked menu key.
     */
    protected int mCurClassIndex = INVALID; // 班级下标

    protected List<T> mData;
    protected RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;

    protected XLActionbarLayout mActionbarLayout;

    protected XLHorizontalIndicatorLayout mIndicatorLayout;

    protected ViewPager mViewPager;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    protected int mTotalQuestionAmount;
    protected String mExamId;

    @Override
    protected void initParams() {
        // If PARAM_DATA is absent, mData is null and the size() call below throws.
        mData = (List<T>) getIntent().getSerializableExtra(PARAM_DATA);
        mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) getIntent().getSerializableExtra(PARAM_HEAD_INFO);
        // This key is a literal here and in ExamAnswerDetailActivity.start, so both must change
        // together.
        mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
        // Falls back to the first page when no index was passed.
        mCurQuestionPosition = getIntent().getIntExtra(PARAM_QUES_INDEX, 0);
        mTotalQuestionAmount = mData.size();
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.viewpager_question_detail);
        mActionbarLayout = bindView(R.id.actionBar_question_detail);

        mIndicatorLayout = bindView(R.id.ll_questionDetail_Indicator);
        mIndicatorLayout.setIndicatorCallBack(this);
        mIndicatorLayout.setTitleVisiblity(View.INVISIBLE);
        // The indicator gets the same start position and total that the pager uses, so both begin
        // on the same page.
        mIndicatorLayout.bindData(mCurQuestionPosition, mTotalQuestionAmount);
        initAdapter();

        // Runs after the adapter is built and resets the class index to the first class.
        initClassPopData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_detail);
        StatusBarUtil.setColor(this, Color.parseColor("#1567F0"));
    }

    private void initAdapter() {
        // Pages are created by the adapter on demand; each one comes from getFragment, which
        // returns null in this class, so a subclass must override it.
        mPagerAdapter = new BaseFragmentPagerAdapter<T, XLBaseFragment>(getSupportFragmentManager(), mData) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, T t) {
                return getFragment(position);
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the stored position and moves the indicator to match.
                mCurQuestionPosition = position;
                mIndicatorLayout.selectPosition(mCurQuestionPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so that the page index from the Intent is actually shown.
        mViewPager.setCurrentItem(mCurQuestionPosition);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Only the left title image is handled; it closes the screen.
        if (clickId == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public boolean isAnswerAnimStartUp() {
        return false;
    }

    @Override
    public void onMenuClick(String classIndex, String className) {
        // The key string must be numeric, otherwise Integer.valueOf throws NumberFormatException.
        mCurClassIndex = Integer.valueOf(classIndex);

        // Only fragments that already exist are notified. The visible one gets ACTION_REFRESH_DATA
        // and the others get ACTION_SWITCH_CLASS.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            XLBaseFragment existFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(i);
            if (existFragment != null) {

                if (existFragment == mPagerAdapter.getCurrentPrimaryItem()) {
                    existFragment.doAction(ACTION_REFRESH_DATA, null);
                } else {
                    existFragment.doAction(ACTION_SWITCH_CLASS, null);
                }

            }
        }
    }

    private void initClassPopData() {
        TextView tvTitleRight = bindView(R.id.title_right_text);
        tvTitleRight.setVisibility(View.VISIBLE);

        List<KeyValuePair> classList = ExamQuestionHelper.getClassList(mExamHeadInfo);
        // The first class is selected by default, matching selectPosition below.
        mCurClassIndex = 0;

        // goneWhenEmpty hides the picker when the exam has no classes.
        new PopWindowTextHelper.Builder(tvTitleRight, classList,
                R.mipmap.hw_icon_arrow_white_down, this)
                .selectPosition(mCurClassIndex)
                .goneWhenEmpty(true)
                .build()
                .go();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public boolean onClickPrevious(int curPosition) {
        // The indicator passes in the target position, and the pager moves to that page.
        mCurQuestionPosition = curPosition;
        mViewPager.setCurrentItem(curPosition);
        return true;
    }

    @Override
    public boolean onClickNext(int curPosition) {
        mCurQuestionPosition = curPosition;
        mViewPager.setCurrentItem(curPosition);
        return true;
    }

    @Override
    public M_QuestionListDTO getQuestionData(int index) {
        // Callers must use the getter that matches T; the other getter throws ClassCastException.
        return (M_QuestionListDTO) mData.get(index);
    }

    @Override
    public M_QuestionGroupListDTO getQuestionGroupData(int index) {
        return (M_QuestionGroupListDTO) mData.get(index);
    }

    @Override
    public RE_ExamHeadInfo.WrapperDTO getExamHeadInfo() {
        return mExamHeadInfo;
    }

    @Override
    public ClassDTO getCurClassDTO() {
        // Returns null when there is no head info or the class list is empty.
        if (mExamHeadInfo == null || CommonUtil.isEmpty(mExamHeadInfo.classList)) {
            return null;
        }
        // mCurClassIndex must be a valid index into classList; it is -1 only before
        // initClassPopData runs.
        return mExamHeadInfo.classList.get(mCurClassIndex);
    }

    @Override
    public String getExamId() {
        return mExamId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchQues(ExamSwitchQuesEvent examSwitchQuesEvent) {
        // This guard also protects the mData.get(0) call in findFirstSubQuestionIndex.
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        // The event carries a question qIndex, which is converted here to a pager position.
        int switchIndex = findFirstSubQuestionIndex(examSwitchQuesEvent.QuesGroupIndex);
        if (switchIndex != INVALID) {
            mCurQuestionPosition = switchIndex;
            mViewPager.setCurrentItem(mCurQuestionPosition);
        }
    }

    /**
     * The element type is detected from the first item. For plain questions, it returns the list
     * position of the first item whose qIndex matches. For groups, it returns the index field of
     * the group's first question, not the list position: a group with qIndex 3 whose first
     * question has index 7 sends the pager to page 7. Each matched group needs a non-empty
     * questionDTOs.
     */
    private int findFirstSubQuestionIndex(int questionIndex) {
        if (mData.get(0) instanceof M_QuestionListDTO) {
            for (int i = 0; i < mData.size(); i++) {
                M_QuestionListDTO questionDTO = (M_QuestionListDTO) mData.get(i);
                if (questionIndex == questionDTO.qIndex) {
                    return i;
                }
            }
        } else if (mData.get(0) instanceof M_QuestionGroupListDTO) {
            for (int i = 0; i < mData.size(); i++) {
                M_QuestionGroupListDTO questionGroupDTO = (M_QuestionGroupListDTO) mData.get(i);
                if (questionIndex == questionGroupDTO.qIndex) {
                    return questionGroupDTO.questionDTOs.get(0).index;
                }
            }
        }
        return INVALID;
    }

    /**
     * The base class returns null; subclasses return the page fragment for the position.
     */
    protected XLBaseFragment getFragment(int position) {
        return null;
    }

}

/*
 * Shows a pager of answer pages for one evaluation item, paging through either students or
 * questions. Two entry points set the navigator type: checkForQuestion pages by student for one
 * item, while checkForStudent pages by question for one student and can hide units that are
 * already done. fetchData loads the unit list, optionally filters and renumbers it, then builds a
 * number grid for the answer card and a fragment pager adapter from the same list. The horizontal
 * navigator, the answer card and the pager all move the current page, and pages report back
 * through doAction to update the title or mark a unit answered.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.xuelets.fastwork.view.XLHorizontalIndicatorLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.QualityWorkQuestionFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItemNavi;
import net.fenrezo.xuelets.qualitywork.util.Api;

/**
 * 班级答题卡;
 */

public class QualityWorkQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, CircleNumberGridLayout.ICircleClickedListener, XLHorizontalIndicatorLayout.IIndicatorCallBack {

    /**
     * Student navigation means each page is one student for a fixed item; question navigation
     * means each page is one question for a fixed student.
     */
    public static final int NAVIGATOR_TYPE_STUDENT = 1;
    public static final int NAVIGATOR_TYPE_QUESTION = 2;

    public static String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    public static String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    public static String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static String PARAM_METHOD_TYPE = "PARAM_METHOD_TYPE";
    public static String PARAM_NAV_TYPE = "PARAM_NAV_TYPE";
    public static String PARAM_FILTER_OUT_DONE = "PARAM_FILTER_OUT_DONE";

    /**
     * Opens the student-paged mode for one item; no student id is passed, so the first page shown
     * is chosen by item id lookup only if that id matches a unit, otherwise page 0.
     */
    public static void checkForQuestion(Fragment fragment, String evalId, String itemId, int methodType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), QualityWorkQuestionActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_METHOD_TYPE, methodType);
        intent.putExtra(PARAM_NAV_TYPE, NAVIGATOR_TYPE_STUDENT);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the question-paged mode for one student; filterOutDone asks fetchData to keep only
     * units whose isDone is zero.
     */
    public static void checkForStudent(Activity activity, String evalId, String itemId, String studentId, int methodType, boolean filterOutDone, int requestCode) {
        Intent intent = new Intent(activity, QualityWorkQuestionActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_METHOD_TYPE, methodType);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_NAV_TYPE, NAVIGATOR_TYPE_QUESTION);
        intent.putExtra(PARAM_FILTER_OUT_DONE, filterOutDone);
        activity.startActivityForResult(intent, requestCode);
    }

    private String mEvalId;
    private String mItemId;
    private String mStudentId;
    private int mMethodType;
    private int mNavType;
    private boolean mIsFilterOutDone;

    private BaseFragmentPagerAdapter<RE_EvalItemNavi.EvalUnitItem, QualityWorkQuestionFragment> mPagerAdapter;

    private ViewPager mVpContent;
    private LoadingIndicatorView mFlLoading;
    private TextView mTvTitle;
    private AnswerCardView mFlAnswerCard;
    private XLHorizontalIndicatorLayout mLlNavigator;

    private List<M_CircleNumberGrid> mUserAnswerCardList;

    private List<RE_EvalItemNavi.EvalUnitItem> mUnitItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_work_question);
        setStatusBarColor(getResources().getColor(R.color.color_317BF3));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
        mItemId = intent.getStringExtra(PARAM_ITEM_ID);
        mStudentId = intent.getStringExtra(PARAM_STUDENT_ID);
        // A missing method type falls back to 2 and a missing navigator type falls back to student
        // navigation.
        mMethodType = intent.getIntExtra(PARAM_METHOD_TYPE, 2);
        mNavType = intent.getIntExtra(PARAM_NAV_TYPE, NAVIGATOR_TYPE_STUDENT);
        mIsFilterOutDone = intent.getBooleanExtra(PARAM_FILTER_OUT_DONE, false);
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mVpContent = bindView(R.id.vp_qualityAnswer_content);
        // Keeps the navigator's highlighted position in step when the page changes by swiping.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mLlNavigator.selectPosition(position);
            }
        });
        mFlLoading = bindView(R.id.ll_qualityAnswer_loading);
        mLlNavigator = bindView(R.id.ll_qualityAnswer_answerIndicator);
        mLlNavigator.setIndicatorCallBack(this);
        // Only student navigation replaces the navigator's previous and next labels.
        if (mNavType == NAVIGATOR_TYPE_STUDENT) {
            mLlNavigator.setNavigateString("上一人", "下一人");
        }

        mFlAnswerCard = bindView(R.id.fl_qualityAnswer_answerCard);
        mFlAnswerCard.setSubmitBtnVisible(false);
        mFlAnswerCard.setNumberSelectListener(this);
        mFlAnswerCard.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlAnswerCard.hide();
            }
        });
        // Answer card circles use rounded rectangles in student navigation and the default shape
        // otherwise.
        mFlAnswerCard.setOptionRoundRect(mNavType == NAVIGATOR_TYPE_STUDENT);

        // Registers this activity for retry and hands over the pager and navigator as the views
        // that depend on the load state.
        mFlLoading.readyForWork(this, mVpContent, mLlNavigator);

        fetchData();
    }

    private void fetchData() {
        mFlLoading.loading();

        Api.ready.getEvalItemNavi(mEvalId, mItemId, mMethodType, mStudentId, mNavType)
                .requestV2(this, new ReqCallBackV2<RE_EvalItemNavi>() {
                    @Override
                    public void onReqSuccess(RE_EvalItemNavi result) {
                        // The empty check runs before filtering and again after it, so a list
                        // where every unit is done shows the empty state.
                        if (CommonUtil.isEmpty(result.unitList)) {
                            mFlLoading.empty();
                            return;
                        }

                        // Keeps only units whose isDone is zero; with units [done, open, done]
                        // only the middle one remains.
                        if (mIsFilterOutDone) {
                            List<RE_EvalItemNavi.EvalUnitItem> newList = new ArrayList<>();
                            for (RE_EvalItemNavi.EvalUnitItem temp : result.unitList) {
                                if (CommonUtil.isZero(temp.isDone)) {
                                    newList.add(temp);
                                }
                            }
                            result.unitList = newList;
                            if (CommonUtil.isEmpty(result.unitList)) {
                                mFlLoading.empty();
                                return;
                            }
                        }

                        // In question navigation each unit's name becomes its 1-based position, so
                        // after filtering the remaining units read 1, 2, 3 with no gaps.
                        if (mNavType == NAVIGATOR_TYPE_QUESTION) {
                            for (int i = 0; i < result.unitList.size(); i++) {
                                result.unitList.get(i).name = String.valueOf(i + 1);
                            }
                        }
                        mFlLoading.success();

                        // The answer card grid and the pager are both built from the filtered
                        // list, and doAction uses one index for both.
                        mUserAnswerCardList = RE_EvalItemNavi.trans2NumberGrid(result.unitList);
                        mUnitItemList = result.unitList;
                        initFragmentPagerAdapter();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mFlLoading.error(errorCode, errorMessage);
                    }
                });
    }


    //初始化FragmentPagerAdapter
    private void initFragmentPagerAdapter() {
        // The adapter chooses the fragment by navigator type: in student mode item.id is the
        // student id and the fixed item id is passed; in question mode item.id is the item id and
        // the fixed student id is passed.
        mPagerAdapter = new BaseFragmentPagerAdapter<RE_EvalItemNavi.EvalUnitItem, QualityWorkQuestionFragment>(getSupportFragmentManager(), mUnitItemList) {
            @NonNull
            @Override
            public QualityWorkQuestionFragment createFragment(int position, RE_EvalItemNavi.EvalUnitItem item) {
                if (mNavType == NAVIGATOR_TYPE_STUDENT) {
                    return QualityWorkQuestionFragment.newInstanceStudent(position, mEvalId, mItemId, item.id, mMethodType, item.name, item.icon);
                }
                return QualityWorkQuestionFragment.newInstance(position, mEvalId, item.id, mStudentId, mMethodType);
            }
        };
        // Each time an adapter is built this adds one more listener that hides the soft keyboard
        // on page change, alongside the navigator listener from initViews.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SoftKeyboardUtil.hideSoftKeyboard(QualityWorkQuestionActivity.this);
            }
        });

        mVpContent.setAdapter(mPagerAdapter);
        // Looks up the starting page by student id in student mode and by item id in question
        // mode; a negative result means no match and the pager starts at page 0.
        int selectedIndex = RE_EvalItemNavi.searchById(mUnitItemList, mNavType == NAVIGATOR_TYPE_STUDENT ? mStudentId : mItemId);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        mVpContent.setCurrentItem(selectedIndex);
        // The navigator gets the starting index and the unit count, which onClickNext compares
        // against to detect moving past the last page.
        mLlNavigator.bindData(selectedIndex, mUnitItemList.size());
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }


    /**
     * Pages call this with an action name; a title action shows the value as text, and a mark
     * action with an Integer index flags that unit done and its answer card circle as selected.
     */
    @Override
    public void doAction(String action, Object object) {
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_UPDATE_ACTION_BAR_TITLE")) {
            mTvTitle.setText(String.valueOf(object));
            return;
        }
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_MARK_USER_ANSWERED")) {
            // Any non-Integer value for the mark action is ignored.
            if (!(object instanceof Integer)) {
                return;
            }
            int index = (int) object;
            mUnitItemList.get(index).isDone = 1;
            mUserAnswerCardList.get(index).setOptionStateEnum(QuestionState.OptionStateEnum.Selected);

            return;
        }
    }

    /**
     * Always consumes the click and animates to the index given by the navigator.
     */
    @Override
    public boolean onClickPrevious(int index) {
        mVpContent.setCurrentItem(index, true);
        return true;
    }

    @Override
    public boolean onClickNext(int index) {
        // past the last page: submit the current answer instead of paging
        if (index >= mUnitItemList.size()) {
            mPagerAdapter.getCurrentPrimaryItem().doAction("ACTION_SUBMIT_USER_ANSWER", true);
            return true;
        }
        mVpContent.setCurrentItem(index, true);
        return true;
    }

    /**
     * Opens the answer card with the grid built from the current unit list, so units marked
     * through doAction appear selected.
     */
    @Override
    public void onTitleClick() {
        mFlAnswerCard.show(mUserAnswerCardList);
    }

    /**
     * Jumps to the tapped circle's page without animation and closes the card.
     */
    @Override
    public void onCircleClicked(int index) {
        mVpContent.setCurrentItem(index);
        mFlAnswerCard.hide();
    }

}

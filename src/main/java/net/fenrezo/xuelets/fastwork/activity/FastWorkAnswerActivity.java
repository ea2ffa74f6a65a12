/*
 * Runs an answer-card homework as a ViewPager with one page per question. bindDatas fetches the
 * questions for the work id and the login's school, fills mQuestions, which the pager adapter
 * pages over, and jumps to the start page, clamped into range. Each page's fragment is chosen by
 * item type. Pages call back through the listener to report whether a submit succeeded, to store
 * the latest answer and to move on. The next button asks the shown fragment to submit, and its
 * onPageSlideOver reply either advances or, on the last page, finishes with RESULT_OK once no
 * submit is still marked failed.
 */
package net.fenrezo.xuelets.fastwork.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerBaseFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerFillTextFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerNotSupportFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerSelectFragment;
import net.fenrezo.xuelets.fastwork.model.RE_GetScantronQuestions;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Answer-card homework (作业类型 13): one page per card question. A page submits its answer when it
 * is left; the last page's button ends the work.
 */
public class FastWorkAnswerActivity extends XLBaseActivity implements FastWorkAnswerBaseFragment.IFastWorkQuestionListener,
        LoadingIndicatorView.IListener {
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_POSITION = "PARAM_POSITION";
    /**
     * startAnswer launches with this code, so the result comes back to the caller under it;
     * RESULT_OK is set only in onPageSlideOver.
     */
    public static final int REQUEST_CODE_ANSWER = 1301;

    private String mWorkId;
    private int mStartPosition;
    /**
     * Passed to the pager adapter at creation and afterwards only cleared and refilled, never
     * replaced, so the adapter keeps the same list object throughout.
     */
    private final List<M_Question> mQuestions = new ArrayList<>();
    /**
     * Answer ids whose last reported submit failed; a later success removes the id again, so an
     * empty set means no reported submit is still failing.
     */
    private final Set<String> mFailedAnswerIds = new HashSet<>();

    private LoadingIndicatorView mLoadingIndicatorView;
    private ViewPager mViewPager;
    private TextView mTvIndex;
    private TextView mTvNext;
    private BaseFragmentPagerAdapter<M_Question, XLBaseFragment> mPagerAdapter;

    public static void startAnswer(Activity activity, String workId, int position) {
        Intent intent = new Intent(activity, FastWorkAnswerActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_POSITION, position);
        activity.startActivityForResult(intent, REQUEST_CODE_ANSWER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_fast_work_answer);
    }

    @Override
    protected void initParams() {
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // Defaults to the first page; an out-of-range value is clamped once the questions arrive.
        mStartPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_fastWork_answer);
        mLoadingIndicatorView.setErrorRefreshListener(this);
        mViewPager = (ViewPager) bindView(R.id.vp_fastWork_answer);
        mTvIndex = (TextView) bindView(R.id.tv_fastWork_index);
        mTvNext = (TextView) bindViewWithClick(R.id.tv_fastWork_next);
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, XLBaseFragment>(getSupportFragmentManager(), mQuestions) {
            @Override
            public XLBaseFragment createFragment(int position, M_Question question) {
                return createAnswerFragment(position, question);
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        // Runs again from the error view's retry through onErrorReLoadData, so each call reloads
        // the whole list.
        Api.ready.getScantronQuestions(mWorkId, LoginManager.getInstance().getSchoolId())
                .requestV2(this, new ReqCallBackV2<RE_GetScantronQuestions>() {
                    @Override
                    public void onReqSuccess(RE_GetScantronQuestions result) {
                        // Cleared first so a reload never appends to the previous questions, and
                        // an empty or missing wrapper leads to the empty state.
                        mQuestions.clear();
                        if (result.wrapper != null) {
                            mQuestions.addAll(result.wrapper);
                        }
                        if (mQuestions.isEmpty()) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mPagerAdapter.notifyDataSetChanged();
                        // Clamps the requested start into 0..size-1: with 5 questions a start of 7
                        // gives 4, and a start of -2 gives 0.
                        int position = Math.max(0, Math.min(mStartPosition, mQuestions.size() - 1));
                        mViewPager.setCurrentItem(position, false);
                        // Called directly because setCurrentItem does not report onPageSelected
                        // when the pager is already on that item, as with position 0 on the first
                        // load, so the counter and button would stay unset.
                        onPageShown(position);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    private XLBaseFragment createAnswerFragment(int position, M_Question question) {
        Bundle args = FastWorkAnswerBaseFragment.generateAnswerBundle(position, question);
        // Item types 11, 12 and 2 get the choice page and 3 the fill-in page; any other type gets
        // the page that shows a note and submits nothing.
        switch (ConvertUtil.toInt(question.getItemType())) {
            case 11:
            case 12:
            case 2:
                return FastWorkAnswerSelectFragment.newInstance(args);
            case 3:
                return FastWorkAnswerFillTextFragment.newInstance(args);
            default:
                return FastWorkAnswerNotSupportFragment.newInstance(args);
        }
    }

    private void onPageShown(int position) {
        // Shows the 1-based position: the second of 5 pages reads 2/5.
        mTvIndex.setText(String.format("%d/%d", position + 1, mQuestions.size()));
        // Both labels lead to the same submit action; only onPageSlideOver decides between paging
        // on and finishing.
        mTvNext.setText(position == mQuestions.size() - 1 ? "完成" : "下一题");
        // Sticky, so a page created after the switch still learns that it is the current one.
        EventBusManager.postSticky(new QuestionPosChangeEvent(position));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_fastWork_next) {
            // The pager is not moved here: the shown fragment gets the submit action, and paging
            // or finishing happens when it calls onPageSlideOver back.
            XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mViewPager.getCurrentItem()), FastWorkUtil.ACTION_CODE_QUESTION_SUBMIT, null);
        }
    }

    @Override
    public void onPageSlideOver(int questionIndex) {
        // Reports from any page other than the shown one are ignored, so a late reply from a page
        // already left cannot advance the pager a second time.
        if (questionIndex != mViewPager.getCurrentItem()) {
            return;
        }
        // Before the last page, this moves on. On the last page it finishes only when every failed
        // submit has since succeeded; otherwise a toast says some answers are not submitted and
        // the page stays.
        if (questionIndex < mQuestions.size() - 1) {
            mViewPager.setCurrentItem(questionIndex + 1);
        } else if (mFailedAnswerIds.isEmpty()) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.xToast("还有答案未提交成功");
        }
    }

    @Override
    public void switchLoading(boolean loading) {
        if (loading) {
            displayLoadingDlg();
        } else {
            dismissLoadingDlg();
        }
    }

    @Override
    public boolean isAnswerSubmitFailed(String answerId) {
        // Lets a page check whether its own answer still has a failed submit on record.
        return mFailedAnswerIds.contains(answerId);
    }

    @Override
    public void markAnswerSubmitState(String answerId, boolean isSucceed) {
        if (isSucceed) {
            // The store is a set, so marking the same id twice in either direction changes nothing
            // more.
            mFailedAnswerIds.remove(answerId);
        } else {
            mFailedAnswerIds.add(answerId);
        }
    }

    @Override
    public void refreshUserAnswer(int page, List<String> userAnswer) {
        // Pages outside the current list are ignored, so an answer from a page that no longer
        // matches a question cannot throw.
        if (page >= 0 && page < mQuestions.size()) {
            mQuestions.get(page).setAnswerList(userAnswer);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onDestroy() {
        // Sticky events stay on the bus after the screen is gone; removing this one keeps the last
        // position from reaching later subscribers.
        EventBusManager.removeSticky(QuestionPosChangeEvent.class);
        super.onDestroy();
    }
}

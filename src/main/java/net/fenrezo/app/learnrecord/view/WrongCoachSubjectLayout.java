/*
 * Provides the subject-choice step as two tabs, correction and consolidation. Each tab is backed
 * by a Holder that owns its own list adapter and network request. The Holders are created up
 * front, but each one inflates its page and starts loading only when the ViewPager first asks for
 * it. Selections are kept in each Holder's adapter, so every tab remembers its own choice.
 * canDoNext and getSelectItem read only the tab that is showing.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.WrongCoachSubjectAdapter;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class WrongCoachSubjectLayout extends SmartBaseView {

    /**
     * These page indexes serve both as slots in mHolders and as ViewPager positions.
     */
    public static final int PAGE_WRONG_PRACTICE = 1;
    private static final int PAGE_WRONG_CORRECT = 0;
    private static final int PAGE_COUNT = 2;

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;

    private Holder[] mHolders = new Holder[PAGE_COUNT];

    public WrongCoachSubjectLayout(@NonNull Context context) {
        this(context, null);
    }

    public WrongCoachSubjectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrongCoachSubjectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The Holders must exist before the pager adapter is set, because instantiateItem indexes
        // mHolders directly.
        mHolders[PAGE_WRONG_CORRECT] = new Holder(PAGE_WRONG_CORRECT);
        mHolders[PAGE_WRONG_PRACTICE] = new Holder(PAGE_WRONG_PRACTICE);

        View.inflate(getContext(), R.layout.lr_view_create_wrong_coach_subject, this);

        mXLTabLayoutV2 = (XLTabLayoutV2) findViewById(R.id.tabl_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // getView returns the same cached view on every call. A page that is destroyed and
                // recreated is therefore re-added without a new request.
                container.addView(mHolders[position].getView());
                return mHolders[position].getView();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Must match PAGE_COUNT, the size of mHolders.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == PAGE_WRONG_CORRECT ? "错题订正" : "错题巩固";
            }
        });

        mXLTabLayoutV2.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean canDoNext() {
        int curPage = mViewPager.getCurrentItem();
        boolean canDoNext = false;

        // Guards the array index. If the check fails, canDoNext stays false and the prompt is
        // shown.
        if (curPage >= 0 && curPage < PAGE_COUNT) {
            canDoNext = mHolders[curPage].getSelectItem() != null;
        }

        // Shows a toast asking the user to pick a subject, and the step does not advance.
        if (!canDoNext) {
            ToastUtil.toastBottom(getContext(), "请选择科目");
        }

        return canDoNext;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.SUBJECT;
    }

    @Override
    protected void initLayoutParams() {

    }

    public RE_WrongTaskSubject.WrapperBean getSelectItem() {
        int curPage = mViewPager.getCurrentItem();
        if (curPage >= 0 && curPage < PAGE_COUNT) {
            return mHolders[curPage].getSelectItem();
        }

        return null;
    }

    private class Holder implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

        /**
         * Non-null while a request is in flight. bindData uses it to avoid starting a second
         * request, and both callbacks clear it.
         */
        private XLCall mXLCall;
        private XLRecyclerView mXLRecyclerView;
        private final int pageType;
        private WrongCoachSubjectAdapter mAdapter;

        private View mRoot;

        public Holder(int pageType) {
            this.pageType = pageType;

            // Uses the outer view's context, which is available because the superclass constructor
            // has already run.
            mAdapter = new WrongCoachSubjectAdapter(pageType, getContext());
            mAdapter.setOnItemClickListener(this);

        }

        public View getView() {
            if (mRoot == null) {
                // Inflated against the ViewPager so it gets the right layout params, but not
                // attached. instantiateItem attaches it.
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.lr_view_create_wrong_coach_subject_page, mViewPager, false);
                mXLRecyclerView = (XLRecyclerView) mRoot.findViewById(R.id.xl_recycleview);
                mXLRecyclerView.setErrorReloadListener(this);
                mXLRecyclerView.setAdapter(mAdapter);
                bindData();
            }
            return mRoot;
        }

        private void bindData() {
            if (mXLCall != null) return;

            mXLRecyclerView.indicatorLoading();

            // The request type is 1 for the correction page and 2 for the consolidation page.
            mXLCall = LearnRecordApi.ready.cortTaskParSubject(LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                    pageType == PAGE_WRONG_CORRECT ? 1 : 2)
                    .requestV2(new ReqCallBackV2<RE_WrongTaskSubject>() {
                        @Override
                        public void onReqSuccess(RE_WrongTaskSubject result) {

                            mXLCall = null;

                            // A missing wrapper is treated as a failure with an empty code and
                            // message. This shows the error state together with its reload action.
                            if (result.wrapper == null) {
                                onReqFailed("", "");
                                return;
                            }

                            // Clears old rows first so that a retry never duplicates items. An
                            // empty list then shows the empty indicator instead of rows.
                            mAdapter.clear();
                            if (CommonUtil.isEmpty(result.wrapper)) {
                                mXLRecyclerView.indicatorEmpty("暂无可用科目");
                                return;
                            }

                            mXLRecyclerView.indicatorSuccess();
                            mAdapter.addAll(result.wrapper);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mXLCall = null;

                            mAdapter.clear();
                            mXLRecyclerView.indicatorError(errorCode, errorMessage);
                        }
                    });
        }

        private RE_WrongTaskSubject.WrapperBean getSelectItem() {
            return mAdapter.getSelectItemData();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            RE_WrongTaskSubject.WrapperBean item = mAdapter.getItem(position);
            // The selection is stored in the adapter and replaces any earlier choice on this tab.
            mAdapter.setSelectItemData(item);
        }

        @Override
        public void onErrorReLoadData() {
            // Reloads from the error indicator. The in-flight check in bindData ignores extra taps
            // while a load is running.
            bindData();
        }

    }
}

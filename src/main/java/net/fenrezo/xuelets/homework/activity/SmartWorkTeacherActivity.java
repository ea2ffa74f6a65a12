/*
 * Hosts the teacher's view of one smart homework assignment, with three fixed tabs that show its
 * questions, its scores and its wrong questions, plus actions to filter by class, collect the
 * work, delete it, open sharing and open communication. The work id comes from a notification or
 * from the start intent. The nested Presenter loads the class list and fills the title's class
 * dropdown. Choosing a class stores it in mClassId and forwards it to every registered
 * Contract.Child fragment. The question fragment reports the work detail back through
 * onSmartQueDataFetched, which sets the collect button and the deleted-work view.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartQueListTeacherFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkClassDetailFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.util.Api;

@XLRouteAnno("homeWork/smartWorkTeacherActivity")
public class SmartWorkTeacherActivity extends XLBaseNotifySwipeBackActivity implements XLMenuPopup.IMenuOptionListener, IInteractiveListener {

    /**
     * Default value of mClassId and the class id given to the synthetic all-classes entry that
     * processList puts first when there are two or more classes.
     */
    public static final String CLASS_ID_ALL = "";

    private static final String MENU_DELETE_WORK = "MENU_DELETE_WORK";
    private static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";
    /**
     * Intent extra key read by initParams when the activity was not opened from a notification.
     */
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    /**
     * Action name that doActionCMD answers by opening the share screen for the current class and
     * work.
     */
    public static final String SMART_WORK_SHARE = "SMART_WORK_SHARE";

    /**
     * Pager positions that onPageSelected uses; position 2, the wrong-question tab, falls to the
     * default branch.
     */
    private static final int TAB_QUESTION = 0;
    private static final int TAB_ACHIEVEMENT = 1;

    private NoScrollViewPager mVpSummary;
    /**
     * Tab titles indexed by pager position; the length must match the adapter's fixed count of 3.
     */
    private String[] mTitleArray = new String[]{"题目", "成绩", "错题"};
    private ImageView mIvGetHomework;

    private TextView mTvTitle;
    private TextView mTvRightTitle;

    /**
     * Class currently chosen in the title dropdown; passed to fragments when they are created and
     * to the share screen.
     */
    private String mClassId = CLASS_ID_ALL;

    /**
     * Fragment of the selected tab, set only in onPageSelected, so it stays null until the first
     * page change.
     */
    private XLBaseFragment mCurrentFragment;

    private String mWorkId;
    /**
     * Work detail reported by the question fragment; stays null until that report arrives and
     * until the work is known not to be deleted.
     */
    private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mXLActionbarLayout;
    private View mViewShadow;
    private Presenter mPresenter;

    /**
     * Opens the screen for one work; the id travels as the PARAM_WORK_ID extra.
     */
    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, SmartWorkTeacherActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_smartwork_teacher);
        StatusBarUtil.setTransparent(this, true);
    }

    /**
     * The presenter is built before the base setup runs. mWorkId comes from the notification id
     * when opened from a notification, otherwise from the intent extra, and stays null if there is
     * no intent.
     */
    @Override
    protected void initParams() {
        mPresenter = new Presenter(this);
        super.initParams();
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
        } else {
            if (getIntent() != null) {
                mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_teacher_smartwork);
        mIvGetHomework = bindViewWithClick(R.id.iv_get_homework);
        mTvTitle = bindView(R.id.title_text);

        mTvRightTitle = mXLActionbarLayout.getTitleRightTextView();
        mTvRightTitle.setOnClickListener(this);

        // Fixed three-page adapter; each fragment gets the shared presenter plus the work id and
        // class id current at creation, and later class changes reach it through
        // Presenter.filterClass.
        mAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 3) {
            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                if (position == 0) {
                    return SmartQueListTeacherFragment.newInstance(mWorkId, mClassId, mPresenter);
                } else if (position == 1) {
                    return SmartWorkClassDetailFragment.newInstance(mWorkId, mClassId, mPresenter);
                } else {
                    // Every position other than 0 and 1, which with a count of 3 is only position
                    // 2, gets the wrong-question fragment.
                    return HomeWorkWrongQuestionFragment.newSmartInstance(mWorkId, mClassId, mPresenter);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, Object o) {
                return mTitleArray[position];
            }
        };
        mVpSummary = bindView(R.id.vp_teachersummary_content);
        // Paging by swipe is turned off, so tabs change only through the tab indicator or
        // jumpAchieveTab.
        mVpSummary.setNoScroll(true);
        mVpSummary.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the adapter for the fragment already built at this position; the
                // communicate click relies on this being the class detail fragment on tab 1.
                mCurrentFragment = mAdapter.getExistFragment(position);
                switch (position) {
                    case TAB_QUESTION:
                        // Question tab: no shadow and no communicate text, but the right image
                        // stays visible for the delete or praise menu.
                        mViewShadow.setVisibility(View.GONE);
                        mTvRightTitle.setVisibility(View.GONE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        break;
                    case TAB_ACHIEVEMENT:
                        showCommunicate();
                        mViewShadow.setVisibility(View.VISIBLE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        break;
                    // Wrong-question tab hides both title-bar actions.
                    default:
                        mTvRightTitle.setVisibility(View.GONE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        mViewShadow.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mVpSummary.setAdapter(mAdapter);

        AlphaTabsIndicator mTabs = this.bindView(R.id.ll_teacherquestion_tab);
        mTabs.setupWithViewPager(this.mVpSummary);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Hands the loading indicator the views it controls while loading or empty, including the
        // pager, the collect button, the title and the tabs.
        mLoadingIndicatorView.readyForWork(null, mVpSummary, mIvGetHomework, mTvTitle, mTabs, bindView(R.id.title_right_image));
        // The empty state shows the deleted-work layout, which updateGetWorkView triggers through
        // empty().
        mLoadingIndicatorView.setCustomEmptyView(R.layout.hw_view_smartwork_deleted);

        mViewShadow = bindView(R.id.shadow_smartTeacher);
    }

    /**
     * Turns the right title text into the communicate button with a left icon, 5 dp icon padding,
     * white text and no background; onClick finds it by its view id, not by this tag.
     */
    private void showCommunicate() {
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText("交流");
        mTvRightTitle.setTag(TAG_COMMUNICATE);
        mTvRightTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvRightTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mTvRightTitle.setBackgroundDrawable(null);
        mTvRightTitle.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void bindDatas() {
        // Data loading begins with the class list only; the work detail arrives later from the
        // question fragment through the presenter.
        mPresenter.bindData(mWorkId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.title_left_image == viewId) {
            finish();
        } else if (R.id.title_right_image == viewId) {
            // The right image's tag picks its action: no tag or 0 opens a menu with a single
            // delete option, and 1 opens sharing. Any other value does nothing.
            if (v.getTag() == null || ConvertUtil.toInt(v.getTag().toString()) == 0) {
                List<KeyValuePair> pairList = new ArrayList<>(1);
                pairList.add(new KeyValuePair(MENU_DELETE_WORK, "删除作业"));

                new XLMenuPopup.Builder(this, v).setOptionList(pairList)
                        .setMenuOptionListener(this)
                        .build().show();
            } else if (ConvertUtil.toInt(v.getTag().toString()) == 1) {
                onPraiseClick();
            }
        } else if (R.id.title_text == viewId) {
            onClassFilterClick(v);
        } else if (R.id.iv_get_homework == viewId) {
            // 收作业
            onGetWorkClick(v);
        } else if (viewId == R.id.title_right_text) {
            // The communicate action is forwarded only while the score tab's fragment is current,
            // and it passes the unit id, or null before the work detail has arrived.
            if (mCurrentFragment instanceof SmartWorkClassDetailFragment) {
                mCurrentFragment.doAction("ACTION_GO_COMMUNICATE",
                        mSmartWorkDetail != null ? mSmartWorkDetail.unitId : null);
            }
        }
    }

    /**
     * Does nothing until the class list has loaded. The popup is capped at 60% of the screen
     * height, so a 1920 px screen gives a 1152 px limit.
     */
    private void onClassFilterClick(View target) {
        if (mPresenter.getClassFilter() == null) {
            return;
        }

        new XLMenuPopup.Builder(this, target)
                .setMaxHeight((int) (getResources().getDisplayMetrics().heightPixels
                        * 0.6d))
                .setOptionList(mPresenter.getClassFilter())
                .setMenuOptionListener(this)
                .build().show();
    }

    /**
     * Handles both menus that use this listener: the delete option from the right image and the
     * class options from the title dropdown.
     */
    @Override
    public void onMenuClick(String optionKey, String optionValue) {
        if (TextUtils.equals(optionKey, MENU_DELETE_WORK)) {
            new XLAlertPopup.Builder(this, mTvTitle)
                    .setTitle("提示")
                    .setContent("确认删除该作业吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isConfirm) {
                            if (isConfirm) {
                                // Deletion runs only after the user confirms in the alert.
                                mPresenter.deleteWork(mWorkId, "11");
                            }
                        }
                    })
                    .build().show();
            return;
        }

        // Any other key is a class id from the class filter; it is stored for later fragments and
        // sharing, then pushed to the registered fragments, and the title shows the chosen class
        // name.
        mClassId = optionKey;
        mPresenter.filterClass(optionKey);

        mTvTitle.setText(optionValue);
    }

    /**
     * Confirm dialog for collecting the work; the right button starts the request and a touch
     * outside dismisses it.
     */
    private void onGetWorkClick(final View target) {
        new XLAlertPopup.Builder(this, target)
                .setContentLayout(R.layout.hw_dialog_get_smartwork, new XLAlertPopup.IDialogViewListener() {

                    @Override
                    public void onLoad(View view) {
                        TextView tvUncommit = (TextView) view.findViewById(R.id.tv_uncommit);
                        // The unsubmitted line appears only when the detail is known and its count
                        // parses above zero; for example, unSubNum "3" shows "3学生尚未交作业".
                        if (mSmartWorkDetail != null
                                && ConvertUtil.toIntForServer(mSmartWorkDetail.unSubNum) > 0) {
                            tvUncommit.setText(String.format("%s学生尚未交作业", mSmartWorkDetail.unSubNum));
                            tvUncommit.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isRight) {
                        if (isRight) {
                            mPresenter.collectHomeWork(mWorkId);
                        }
                    }
                })
                .setTouchOutsideCancelable(true)
                .setNegativeText("取消")
                .build().show();
    }

    @Override
    protected void onDestroy() {
        // Detaches and cancels the presenter's calls first, so callbacks that arrive later see
        // isAlive as false and leave the views alone.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void doActionCMD(String action, Object... params) {
        switch (action) {
            case SMART_WORK_SHARE:
                onPraiseClick();
                break;
            default:
                break;
        }
    }

    /**
     * Opens sharing for the selected class and this work; it is reached from the title image, from
     * doActionCMD and from the presenter.
     */
    private void onPraiseClick() {
        HomeWorkHelper.openSmartWorkShare(this, mClassId, mWorkId);
    }

    /**
     * Moves the pager to the score tab; onPageSelected then shows the communicate button.
     */
    public void jumpAchieveTab() {
        mVpSummary.setCurrentItem(TAB_ACHIEVEMENT);
    }

    /**
     * Keeps the network calls, the class list and the child fragments for this screen, and refers
     * back to the activity until destroy clears it.
     */
    private class Presenter implements Contract.Parent {
        /**
         * Fragments that receive class changes, added through registerChild without duplicates.
         */
        private final List<Contract.Child> mChildList;

        private XLCall mXLCallGetWork;
        private SmartWorkTeacherActivity mActivity;

        private List<RE_ClassList.ClassBean> mClassList;
        private XLCall mXLCallClass;
        /**
         * Dropdown options built from mClassList on demand and cached until getClassData clears
         * them.
         */
        private List<KeyValuePair> mClassFilter;

        Presenter(SmartWorkTeacherActivity activity) {
            this.mActivity = activity;
            this.mChildList = new ArrayList<>(3);
        }

        /**
         * Clearing the activity reference makes isAlive false for every callback that is still in
         * flight. The class and collect calls are cancelled and their handles cleared.
         */
        void destroy() {
            this.mActivity = null;

            if (this.mXLCallClass != null) {
                this.mXLCallClass.cancel();
                this.mXLCallClass = null;
            }

            if (this.mXLCallGetWork != null) {
                this.mXLCallGetWork.cancel();
                this.mXLCallGetWork = null;
            }
        }

        /**
         * Callbacks check this before touching views, since a response can arrive after the screen
         * is finishing or destroyed.
         */
        boolean isAlive() {
            return mActivity != null && !mActivity.isFinishing();
        }

        void bindData(String workId) {
            getClassData(workId);
        }

        /**
         * Collects the class ids of the loaded list and skips entries with an empty id; returns an
         * empty list before load or when there are no classes.
         */
        public ArrayList<String> getClassIdList() {
            ArrayList<String> classIdList = new ArrayList<>();
            if (!CommonUtil.isEmpty(mClassList)) {
                for (RE_ClassList.ClassBean bean : mClassList) {
                    if (!TextUtils.isEmpty(bean.classId)) {
                        classIdList.add(bean.classId);
                    }
                }
            }
            return classIdList;
        }

        /**
         * Returns null while mClassList is null, which covers the case where the class request
         * returned an empty list. Otherwise it maps each class to an id/name pair in list order,
         * the all-classes entry included when present.
         */
        List<KeyValuePair> getClassFilter() {
            if (mClassFilter == null && mClassList != null) {
                List<KeyValuePair> classFilter = new ArrayList<>(mClassList.size());
                for (int i = 0; i < mClassList.size(); i++) {
                    RE_ClassList.ClassBean classBean = mClassList.get(i);
                    classFilter.add(new KeyValuePair(classBean.classId, classBean.className));
                }
                mClassFilter = classFilter;
            }
            return mClassFilter;
        }

        private void getClassData(String workId) {
            //班级列表请求
            if (mXLCallClass != null) {
                return;
            }

            // Drops the cached filter so the next getClassFilter rebuilds it from the new list.
            mClassFilter = null;

            mXLCallClass = Api.ready.v3_getWorkClass(workId)
                    .requestV2(SmartWorkTeacherActivity.this, new ReqCallBackV2<RE_ClassList>() {
                        @Override
                        public void onReqSuccess(RE_ClassList result) {
                            mXLCallClass = null;
                            if (isAlive()) {
                                processList(result.wrapper);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage, String code) {
                            // The handle is cleared before the alive check so the guard above
                            // never stays stuck after a failure.
                            mXLCallClass = null;
                            if (isAlive()) {
                                ToastUtil.xToast(errorMessage, "获取班级列表失败");
                            }
                        }

                        private void processList(List<RE_ClassList.ClassBean> classList) {
                            // An empty result shows the all-classes title with no dropdown and
                            // leaves mClassList as it was.
                            if (CommonUtil.isEmpty(classList)) {
                                setSingleClass("全部班级");
                                return;
                            }

                            mClassList = new ArrayList<>(classList);

                            // One class shows its name with no dropdown, though the filter still
                            // gets one entry. With two or more, an all-classes entry goes first,
                            // so 2 classes become 3 options, and the title gets a down arrow and
                            // becomes clickable.
                            if (mClassList.size() == 1) {
                                setSingleClass(mClassList.get(0).className);
                            } else {
                                RE_ClassList.ClassBean classBean = new RE_ClassList.ClassBean();
                                classBean.classId = CLASS_ID_ALL;
                                classBean.className = "全部班级";
                                mClassList.add(0, classBean);

                                TextView tvTitle = mActivity.mTvTitle;
                                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null
                                        , ContextCompat.getDrawable(mActivity, R.mipmap.triangle_white_down)
                                        , null);
                                tvTitle.setOnClickListener(mActivity);
                            }
                        }

                        // Removes the arrow and click handler so the title acts as a plain label.
                        private void setSingleClass(String className) {
                            TextView tvTitle = mActivity.mTvTitle;
                            tvTitle.setText(className);
                            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            tvTitle.setOnClickListener(null);
                        }
                    });
        }

        /**
         * Pushes the selected class id to every registered child in the order they registered.
         */
        void filterClass(String classId) {
            for (Contract.Child child : this.mChildList) {
                child.filterClass(classId);
            }
        }

        private void updateGetWorkView(RE_SmartWorkDetailTea.WrapperBean wrapperBean) {
            // 页面没创建则不执行
            if (wrapperBean == null) {
                return;
            }

            if (!isAlive()) {
                return;
            }

            // A deleted work replaces the content with the deleted-work empty view, and the detail
            // is not stored.
            if (wrapperBean.isWorkDeleted()) {
                mActivity.mLoadingIndicatorView.empty();
                return;
            }

            // finishStatus 1 means the work has been collected, so the button is hidden and
            // unclickable; any other value shows the orange collect button.
            if (ConvertUtil.toInt(wrapperBean.finishStatus) == 1) {
                mActivity.mIvGetHomework.setVisibility(View.GONE);
                mActivity.mIvGetHomework.setOnClickListener(null);
            } else {
                mActivity.mIvGetHomework.setVisibility(View.VISIBLE);
                mActivity.mIvGetHomework.setImageResource(R.mipmap.orange_circle_get_work);
                mActivity.mIvGetHomework.setOnClickListener(mActivity);
            }

            // Stored last so the collect dialog and the communicate action read only detail that
            // passed the checks above.
            mActivity.mSmartWorkDetail = wrapperBean;
        }

        void collectHomeWork(final String workId) {
            if (!isAlive()) {
                return;
            }
            // The loading dialog shows before the in-flight check, and a request already running
            // will dismiss it when it finishes.
            mActivity.displayLoadingDlg("收作业中...");
            if (mXLCallGetWork != null) {
                return;
            }

            mXLCallGetWork = Api.ready.overWork(workId)
                    .requestV2(SmartWorkTeacherActivity.this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mXLCallGetWork = null;

                            // The change event is posted before the alive check, so it is sent
                            // even when this screen has already closed.
                            RxBusManager.getInstance()
                                    .post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.TAKE, workId));

                            if (!isAlive()) {
                                return;
                            }

                            mActivity.dismissLoadingDlg();
                            mActivity.mIvGetHomework.setVisibility(View.GONE);
                            mActivity.mIvGetHomework.setClickable(false);
                            RedEnvelopeUtils.requestRedEnvelope(mActivity, 14);
                            ToastUtil.xToastGreen( "收作业成功");
                            if (mActivity.mSmartWorkDetail != null) {
                                // Marks the local detail as collected, matching the hidden button,
                                // so a later read sees finishStatus 1.
                                mActivity.mSmartWorkDetail.finishStatus = String.valueOf(1);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage, String code) {
                            mXLCallGetWork = null;

                            if (!isAlive()) {
                                return;
                            }

                            mActivity.dismissLoadingDlg();
                            ToastUtil.xToast(errorMessage);
                        }
                    });
        }

        /**
         * The call handle is not kept, so duplicate taps are not filtered here; both callbacks
         * return early once the screen is no longer alive.
         */
        private void deleteWork(final String workId, String publishId) {
            if (!isAlive()) {
                return;
            }
            mActivity.displayLoadingDlg("删除作业中...");
            Api.ready.delWork(workId, publishId)
                    .requestV2(SmartWorkTeacherActivity.this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {

                            // As with collecting, the delete event is posted whether or not the
                            // screen is still alive.
                            RxBusManager.getInstance()
                                    .post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, workId));

                            if (!isAlive()) {
                                return;
                            }
                            mActivity.dismissLoadingDlg();
                            ToastUtil.xToastGreen("删除作业成功");
                            // On success the screen closes, since the work no longer exists.
                            mActivity.finish();
                        }

                        @Override
                        public void onReqFailed(String errorMessage, String code) {
                            if (!isAlive()) {
                                return;
                            }
                            mActivity.dismissLoadingDlg();
                            ToastUtil.xToast(errorMessage, "删除失败");
                        }
                    });
        }

        @Override
        public void registerChild(@NonNull Contract.Child child) {
            // The contains check keeps a fragment that registers twice from getting each filter
            // call twice.
            if (!mChildList.contains(child)) {
                mChildList.add(child);
            }
        }

        @Override
        public void unRegisterChild(Contract.Child child) {
            mChildList.remove(child);
        }

        /**
         * Called by the question fragment once it has the work detail; the result drives the
         * collect button, the deleted view and mSmartWorkDetail.
         */
        @Override
        public void onSmartQueDataFetched(RE_SmartWorkDetailTea.WrapperBean wrapper) {
            updateGetWorkView(wrapper);
        }

        @Override
        public void praiseAction() {
            if (isAlive()) {
                mActivity.onPraiseClick();
            }
        }

        @Override
        public void goAchieveTab() {
            mActivity.jumpAchieveTab();
        }
    }

    /**
     * Link between the activity's presenter and its tab fragments: Parent is what fragments call,
     * and Child is what they implement to receive class filter changes.
     */
    public interface Contract {
        interface Parent {
            void registerChild(@NonNull Child child);

            void unRegisterChild(Child child);

            void onSmartQueDataFetched(RE_SmartWorkDetailTea.WrapperBean wrapper);

            void praiseAction();

            void goAchieveTab();
        }

        interface Child {
            /**
             * Receives the class id picked from the title dropdown, or the all-classes id.
             */
            void filterClass(String classId);
        }
    }
}

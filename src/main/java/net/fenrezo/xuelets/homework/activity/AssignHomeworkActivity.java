/*
 * Runs the teacher's homework-assigning screen: a ViewPager of four fixed fragment pages under a
 * tab strip. The selected tab's color also tints the action bar, the status bar and the right
 * title button. The starting page comes from initParams, either a notification parameter or the
 * PARAM_PAGE_INDEX extra, and initViews then builds the pager around it. bindDatas fetches the
 * class list, sorts it by classType and hands it to each existing page through doAction, or shows
 * the empty view instead. assignSuccess sets RESULT_OK, posts an event and closes the screen.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.ShadowTabLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.AssignHomeWorkEvent;
import net.fenrezo.xuelets.homework.fragment.AssignFlipClassFragment;
import net.fenrezo.xuelets.homework.fragment.AssignHomeworkFragment;
import net.fenrezo.xuelets.homework.fragment.BaseAssignFragment;
import net.fenrezo.xuelets.homework.fragment.SmartHomeWorkFragment;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.model.ClassAndStudentModel;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.fragment.JiaoFuWorkFragment;

/**
 * 布置作业
 */
@XLRouteAnno("homeWork/teacherHomeWorkPublish")
public class AssignHomeworkActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Index of the shown page, set from the launch parameters and then by onPageSelected. It
     * indexes mTitleColors, mPageTitleArray and the adapter's fragments, so it must stay within 0
     * to 3.
     */
    protected int mCurrentPosition = 0;

    /**
     * Action key passed to each page's doAction together with the sorted class list.
     */
    public static final String LOAD_CLASS_SUCCESS = "LOAD_CLASS_SUCCESS";
    /**
     * Request code for the teacher-settings route; a RESULT_OK returned under it reloads the
     * classes.
     */
    public static final int ADD_CLASS = 100;
    public static final int USER_INIT = 6;
    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";
    private LinearLayout mLlEmpty;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter mPagerAdapter;
    /**
     * The length of this array sets the adapter's page count and the offscreen limit.
     * mPageTitleArray, mTitleColors and the switch in getFragment use the same positions, so a new
     * page needs an entry in all four.
     */
    private String[] mPageTabArray = {"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"};
    private String[] mPageTitleArray = {"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"};
    private ArrayList<Integer> mTitleColors;

    private TextView titleRightTextView;
    public boolean isEnable;
    private LoadingIndicatorView mLoadingIndicatorView;
    public List<ClassModel> mClasses;
    private XLActionbarLayout mActionbarLayout;
    /**
     * Stays true unless a notification's IS_JUMP_MAIN_PAGE says otherwise; onAddUploadTask reads
     * it to decide whether to route to the main page.
     */
    private boolean mIsJumpMain = true;

    public static void start(Fragment fragment, int pageIndex) {
        Intent intent = new Intent(fragment.getActivity(), AssignHomeworkActivity.class);
        intent.putExtra(PARAM_PAGE_INDEX, pageIndex);
        // The result comes back to the calling fragment under request code 1; assignSuccess is
        // what sets RESULT_OK.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_homework);
    }

    public IAssignFragment getCurrentFragment() {
        // Returns null when the adapter has not yet created the page at mCurrentPosition, so
        // callers check for null.
        return (IAssignFragment) mPagerAdapter.getExistFragment(mCurrentPosition);
    }


    private void initFragment() {
        // The colors are listed in page order; 3 is only the initial capacity, and the list grows
        // to hold four.
        mTitleColors = new ArrayList<>(3);
        mTitleColors.add(R.color.color15AAE4);
        mTitleColors.add(R.color.color4285f4);
        mTitleColors.add(R.color.color_00BA6D);
        mTitleColors.add(R.color.color_8d47e1);
        bindViewWithClick(R.id.title_left_image);
        titleRightTextView= (TextView) bindView(R.id.title_right_text);
        // isEnable is still false at this point, so the button starts in its disabled look.
        refreshRightTittle(mCurrentPosition);

        titleRightTextView.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The right title button has no action of its own; the tap is passed to the
                // current page, if it has been created.
                if (getCurrentFragment()!= null){
                    getCurrentFragment().onClick(v);
                }
            }

            @Override
            public int getDuration() {
                return 2000;
            }
        });

        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_circle_bar_homework);

        ShadowTabLayout shadowLayout = (ShadowTabLayout) bindView(R.id.fl_assignWork_shadowLayout);
        shadowLayout.setBgSelectorList(mTitleColors);

        mViewPager = (ViewPager) bindView(R.id.viewpager);

        // mLoadingIndicatorView and mLlEmpty must already be bound, which initViews does before
        // calling here.
        mLoadingIndicatorView.readyForWork(this, mLlEmpty);
        mActionbarLayout.adjustVerticalMargin(titleRightTextView, 67, 10, 16);

        mPagerAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), mPageTabArray.length) {
            @Override
            @NonNull
            protected Fragment createFragment(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTabArray[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        // A limit equal to the page count keeps every page alive once it is created, so
        // loadSuccess and getCurrentFragment can reach pages that are off screen.
        mViewPager.setOffscreenPageLimit(mPageTabArray.length);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentPosition is updated first because getCurrentFragment and
                // refreshRightTittle both read it.
                mCurrentPosition = position;
                changeTitleStyle(mCurrentPosition);
                if (getCurrentFragment() != null) {
                    getCurrentFragment().updateViews(AssignHomeworkActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        shadowLayout.getTabLayout().setupWithViewPager(mViewPager);
        // Selecting the start page waits until the tab layout has been laid out. ViewPager reports
        // no selection for the page it already shows, which is 0 at start, so that case applies
        // the title style itself.
        shadowLayout.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mCurrentPosition);
                if (mCurrentPosition == 0) {
                    changeTitleStyle(mCurrentPosition);
                }
            }
        });
    }

    private void changeTitleStyle(int position) {
        // Example: position 1 uses color4285f4 for the button text, status bar and action bar, and
        // takes the bar title from mPageTitleArray[1].
        int color = getResources().getColor(mTitleColors.get(position));
        titleRightTextView.setTextColor(color);
        setStatusBarColor(color);
        mActionbarLayout.setTitle(mPageTitleArray[position]);
        mActionbarLayout.setBackgroundColor(color);
    }

    private XLBaseFragment getFragment(int position) {
        BaseAssignFragment result;
        switch (position) {
            case 0:
                result = new SmartHomeWorkFragment();
                break;
            case 1:
                result = new AssignHomeworkFragment();
                break;
            case 2:
                result = new AssignFlipClassFragment();
                break;
            case 3:
                result = new JiaoFuWorkFragment();
                break;
            default:
                // An index outside 0 to 3 falls back to the same page type as position 1.
                result = new AssignHomeworkFragment();
        }
        return result;
    }

    public void showProgress(String text) {
        displayLoadingDlg(text);
    }

    public void dismissProgress() {
        dismissLoadingDlg();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // A notification carries the page index as PARAM_TYPE, and 0 is the fallback given to
            // toInt.
            mCurrentPosition = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE"), 0);
            // Only an explicit IS_JUMP_MAIN_PAGE overrides the default of true.
            if (mManager.containNotifyParam("IS_JUMP_MAIN_PAGE")) {
                mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            }
        } else {
            mCurrentPosition = getIntent().getIntExtra(PARAM_PAGE_INDEX, 0);
        }
    }

    @Override
    protected void initViews() {
        mLlEmpty = (LinearLayout) bindView(R.id.ll_assignWork_empty);
        TextView addClassTv = (TextView) bindViewWithClick(R.id.tv_add_class);
        UIUtils.trySetRippleBg(addClassTv);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_assign_homework);
        // initFragment uses mLoadingIndicatorView and mLlEmpty, so it runs only after both are
        // bound.
        initFragment();
    }

    @Override
    public void bindDatas() {
        // Shows the loading state first. This method is also the reload path after a class is
        // added or an error is retried.
        mLoadingIndicatorView.loading();
        getClasses();
    }

    public void getClasses() {
        Api.ready.getClassAndStudent().requestV2(this, new ReqCallBackV2<ClassAndStudentModel>() {
            @Override
            public void onReqSuccess(ClassAndStudentModel result) {
                ClassAndStudentModel.WrapperBean wrapper = result.wrapper;
                // The loading view is cleared on any successful reply before the list is checked,
                // so an empty list ends in the empty view rather than the loading state.
                mLoadingIndicatorView.success();
                if (wrapper != null && !CommonUtil.isEmpty(wrapper.classList)) {
                    mClasses = wrapper.classList;
                    // Sorts ascending by classType. Collections.sort is stable, so types [2, 1, 2]
                    // become [1, 2, 2] with the two type-2 classes in their received order. A null
                    // entry compares equal to everything.
                    Collections.sort(mClasses, new Comparator<ClassModel>() {
                        @Override
                        public int compare(ClassModel o1, ClassModel o2) {
                            if (o1 == null || o2 == null) {
                                return 0;
                            }

                            if (o1.classType < o2.classType) {
                                return -1;
                            }

                            if (o1.classType > o2.classType) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    loadSuccess();

                } else {
                    empty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Passes the error to the loading view, whose retry comes back through
                // onErrorReLoadData.
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * The fragments that already exist receive the class list; a page made later takes mClasses as it starts.
     */
    private void loadSuccess() {
        mLlEmpty.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        for (int i = 0; i < mPageTabArray.length; i++) {
            Fragment fragment = mPagerAdapter.getExistFragment(i);
            // getFragment builds each page as a BaseAssignFragment returned as XLBaseFragment, and
            // the cast below relies on that.
            if (fragment != null) {
                ((XLBaseFragment) fragment).doAction(LOAD_CLASS_SUCCESS, mClasses);
            }
        }
    }

    private void empty() {
        mLlEmpty.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the pager's layout space while the empty view is shown.
        mViewPager.setVisibility(View.INVISIBLE);
    }

    public void showAssignMode() {
        // A popup anchored on the activity's root view, with only a confirm button.
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("布置作业说明")
                .setContent("您可以同时选择走班制班级学生布置作业，走班制班级学生不能同时存在多个同科目的走班制班级中。请在同科目走班制班级下移除该生后，即可发布作业")
                .setPositiveText("确认")
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The back arrow is passed to the current page; the activity finishes itself only when
            // no page exists yet.
            if (getCurrentFragment() == null) {
                finish();
            } else {
                getCurrentFragment().onClick(v);
            }
        } else if (id == R.id.tv_add_class) {
            // Opens teacher settings for a result; onActivityResult reloads the classes on
            // RESULT_OK.
            XLRouteHelper.want("userInfo/teacherSetting").by(this).requestCode(ADD_CLASS).go();
        }
    }

    public void showSmartPop(View v) {
        new XLAlertPopup.Builder(this, v)
                .setDrawableRes(R.mipmap.hw_bg_smart_alert)
                .setTitle(getText(R.string.hw_smart_alert_title))
                .setPositiveText("知道了")
                .setContent(getText(R.string.hw_smart_alert_content))
                .build()
                .show();
    }

    public void assignSuccess() {
        // Set before finish so the caller that used start receives RESULT_OK.
        setResult(RESULT_OK);
        EventBusManager.post(new AssignHomeWorkEvent());
        RedEnvelopeUtils.putRedEnvelope(this, 13);
        ToastUtil.toastBottom(this, "作业发布成功");
        dismissLoadingDlg();
        finish();
        // finish only schedules the close, so this still runs and routes to the main page when
        // mIsJumpMain is true.
        onAddUploadTask();
    }

    public void refreshRightTittle(int tempPosition) {
        // Calls for any position other than the shown one are ignored. isEnable then picks blue
        // text on white when true, or muted text on the disabled background when false.
        if (tempPosition!= mCurrentPosition){
            return;
        }
        if (isEnable) {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color4285f4));
            titleRightTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));
        } else {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color_3f629d));
            titleRightTextView.setBackgroundDrawable(getResources().getDrawable( R.drawable.rect_round_disable_white));

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CLASS && resultCode == RESULT_OK) {
            // Reloads the classes after a class may have been added.
            bindDatas();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the loading view's error state repeats the full load, loading indicator
        // included.
        bindDatas();
    }

    public void onAddUploadTask() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homework").go(AssignHomeworkActivity.this);
        }
    }
}

/*
 * Builds the parent app's "my info" page: a RecyclerView whose adapter carries two header views
 * (the user summary with a VIP pay hint and a scan button, then a row of child selectors) above a
 * menu list from MainMyInfoHelper. Updates arrive from two buses: RxBus observables registered in
 * onCreate and released in onDestroy, and EventBus subscribers. Each handler redraws part of the
 * page through shared helpers such as getChildren, refreshUserMenu, setMemberName and
 * refreshPayHint. Switching children goes through LoginManager.changeChild and then refreshChild,
 * which posts a ChangeChildEvent that this fragment also receives. Per-student VIP results are
 * cached in mVipDataMap and drawn into the child row. Results from scan, join-class and other
 * screens are routed in onActivityResult.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.extension.barscanner.activity.BarScanActivity;
import net.fenrezo.android.extension.barscanner.activity.WebViewPromptActivity;
import net.fenrezo.android.ui.widget.custom.TextNotifyBarLayout;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.AddChildrenActivity;
import net.fenrezo.xuelejz.common.activity.MainXLAppCenterActivity;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelejz.info.activity.NewClassNoAccountActivity;
import net.fenrezo.xuelejz.info.model.AddChildEvent;
import net.fenrezo.xuelejz.info.view.ChildSelectView;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.educationvip.event.EiVipResultEvent;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.adapter.MainMyInfoAdapter;
import net.fenrezo.xuelets.app.user.personinfo.event.REIsVipEvent;
import net.fenrezo.xuelets.app.user.personinfo.event.UserQuitFamilyEvent;
import net.fenrezo.xuelets.app.user.personinfo.view.UserInfoSummaryLayout;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class MainMyInfoFragment extends XLBaseFragment implements View.OnClickListener, LoginManager.OnUserUpdateListener, ChildSelectView.ChildViewListener {

    private static final int CROP_RESULT_CODE = 3;
    private static final int REQUEST_CLOUD_JOB = 4;

    public static MainMyInfoFragment newInstance() {
        return new MainMyInfoFragment();
    }

    /**
     * Holds one ChildSelectView per child, in the order of LoginManager's child list; getChildren
     * rebuilds it.
     */
    private LinearLayout mLlRoles;
    /**
     * Each RxBus observable is kept so onDestroy can unregister it under the same event class it
     * was registered with.
     */
    private Observable<HeadEvent> observable;
    private Observable<ChangeChildEvent> changeChildObservable;
    private Observable<UserQuitFamilyEvent> mQuitFamilyEventObservable;
    private Observable<AddChildEvent> mAddChildEventObservable;
    private Observable<EiVipResultEvent> mEiVipResultEventObservable;
    private TextNotifyBarLayout mRlMessagePayHint;
    private UserInfoSummaryLayout mUserInfoSummaryLayout;
    /**
     * Assigned by MainMyInfoFragment_ViewBinding.
     */
    @BindView(R.id.rv_container)
    RecyclerView mRvContainer;

    /**
     * Request codes passed to the started screens and matched again in onActivityResult.
     */
    private static final int REQUEST_JOIN_CLASS = 1;
    private static final int REQUEST_SCAN = 2;
    private static final int REQUEST_SCAN_TO_LOGIN = 3;
    private MainMyInfoAdapter mMainMyInfoAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before initViews creates the views, so every handler must tolerate
        // null views and the adapter.
        registerObservable();
        EventBusManager.register(this);
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register(HeadEvent.class);
        // observeOn the main thread because each handler changes views, which must happen on the
        // UI thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HeadEvent>() {
                    @Override
                    public void call(HeadEvent event) {
                        if (mUserInfoSummaryLayout == null) {
                            return;
                        }
                        mUserInfoSummaryLayout.setUserHead(event.head);
                    }
                });
        changeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // On a child switch, the adapter's VIP state is reset with (null, 0) so the previous
        // child's VIP state is not shown until a new REIsVipEvent arrives for the current child.
        changeChildObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent event) {

                        // Reads getCurChild() without a null check, so a current child is expected
                        // whenever this event is posted.
                        if (!TextUtils.isEmpty(LoginManager.getInstance().getCurChild().getMemberName())) {
                            setMemberName(LoginManager.getInstance().getCurChild().getMemberName());
                        }
                        if (mMainMyInfoAdapter != null) {
                            mMainMyInfoAdapter.setVip(null, 0);
                        }
                        getChildren();
                        updateUserLevelLabel();
                        refreshUserMenu();
                    }
                });

        mQuitFamilyEventObservable = RxBusManager.getInstance().register(UserQuitFamilyEvent.class);
        mQuitFamilyEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserQuitFamilyEvent>() {
                    @Override
                    public void call(UserQuitFamilyEvent event) {
                        // The current child is captured before the asynchronous call; changeChild
                        // is re-run for the same student, and the page is refreshed only if the
                        // callback reports success.
                        final M_Child child = LoginManager.getInstance().getCurChild();
                        if (child == null) {
                            return;
                        }
                        LoginManager.getInstance().changeChild(MainMyInfoFragment.this, child.getStudentId(), new LoginManager.OnChangeChildCallBack() {
                            @Override
                            public void onChangeChild(boolean suc) {
                                if (suc) {
                                    refreshChild(child);
                                }
                            }
                        });
                    }
                });

        mAddChildEventObservable = RxBusManager.getInstance().register(AddChildEvent.class);
        // A newly added child needs a new selector view and a rebuilt menu list.
        mAddChildEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddChildEvent>() {
                    @Override
                    public void call(AddChildEvent event) {
                        getChildren();
                        refreshUserMenu();
                    }
                });

        mEiVipResultEventObservable = RxBusManager.getInstance().register(EiVipResultEvent.class);
        // After a VIP purchase result, the pay hint is re-evaluated and either shown or hidden.
        mEiVipResultEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EiVipResultEvent>() {
                    @Override
                    public void call(EiVipResultEvent eiVipResultEvent) {
                        refreshPayHint();
                    }
                });
    }


    /**
     * Updates the description, contacts and child row, then posts a ChangeChildEvent. This
     * fragment's own changeChildObservable receives that event too, so the description, child row,
     * VIP label and menu are refreshed again.
     */
    public void refreshChild(M_Child childData) {
        if (!TextUtils.isEmpty(LoginManager.getInstance().getCurChild().getMemberName())) {
            setMemberName(LoginManager.getInstance().getCurChild().getMemberName());
        }
        BusinessHelper.onUpdateContactOnChildChange(childData);
        getChildren();
        new ChangeChildEvent().post();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_main_my_info;
    }

    @Override
    protected void initViews() {
        // The adapter is created before its headers are added; item clicks go to
        // onItemClickActual, and a null item is ignored.
        mMainMyInfoAdapter = new MainMyInfoAdapter();
        mMainMyInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainMyInfoHelper.Item item = mMainMyInfoAdapter.getItem(position);
                if (item != null) {
                    onItemClickActual(item);
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing mRvContainer as the parent, with attachToRoot false, lets the header's layout
        // params resolve; the adapter attaches the header itself.
        View headView = inflater.inflate(R.layout.user_header_main_my_info_head, mRvContainer, false);
        mRlMessagePayHint = (TextNotifyBarLayout) headView.findViewById(R.id.rl_message_pay_hint);
        mUserInfoSummaryLayout = (UserInfoSummaryLayout) headView.findViewById(R.id.fl_teacherStudentUserInfo_summary);
        mUserInfoSummaryLayout.setHostFragment(this);

        mRlMessagePayHint.setClickCallBack(new TextNotifyBarLayout.IClickCallBack() {
            @Override
            public void onPositiveClick() {
                EducationVipBuyActivity.start(getActivity(), 2, true);
            }

            @Override
            public void onDefaultClick() {
            }
        });
        ImageView scanView = (ImageView) headView.findViewById(R.id.iv_scan);
        scanView.setOnClickListener(this);
        UIUtils.trySetRippleBg(scanView);
        ((ViewGroup.MarginLayoutParams) scanView.getLayoutParams()).topMargin = StatusBarUtil.getStatusBarHeight();
        // Header order matters: the summary header is added first, then the children row.
        mMainMyInfoAdapter.addHeaderView(headView);

        View childrenHeaderView = inflater.inflate(R.layout.parent_header_main_my_info_children, mRvContainer, false);
        mLlRoles = (LinearLayout) childrenHeaderView.findViewById(R.id.ll_roles_my_info);
        View addChildrenView = childrenHeaderView.findViewById(R.id.tv_add_children);
        addChildrenView.setOnClickListener(this);
        UIUtils.trySetRippleBg(addChildrenView);
        mMainMyInfoAdapter.addHeaderView(childrenHeaderView);


        mRvContainer.setAdapter(mMainMyInfoAdapter);
        ImageView topStatusBarIv = bindView(R.id.iv_statusBar_bg);
        // The list, the summary header and the status bar background image are handed to
        // MainMyInfoHelper, which reacts to page scrolling.
        MainMyInfoHelper.addPageScrollListener(mRvContainer, headView, topStatusBarIv);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page returns to the foreground. mUserInfoSummaryLayout is
        // dereferenced without a check, so initViews must already have run.
        refreshPayHint();

        mUserInfoSummaryLayout.refreshCloudFlowerTask(this);

        RedPointManager.getInstance().updateFromServer();
    }

    /**
     * Shifts the spacing depending on whether the hint bar is shown. Shown: the bar gets top
     * padding equal to the status bar height (for example 72px) and the summary gets topMargin 0.
     * Hidden: the bar is GONE with zero padding, and the summary takes
     * user_info_summary_top_padding as its topMargin instead.
     */
    private void refreshPayHint() {
        if (null == mRlMessagePayHint
                ) {
            return;
        }
        int topPadding = 0;
        int bottomMargin;
        if (EducationVipHelper.isNeedShowPayHint()) {
            mRlMessagePayHint.setVisibility(View.VISIBLE);
            mRlMessagePayHint.setContent(EducationVipHelper.getReEiVIP().getOnTryContent());
            mRlMessagePayHint.setPositiveBtn(EducationVipHelper.getPayBtnText());
            topPadding = StatusBarUtil.getStatusBarHeight();
            bottomMargin = 0;
        } else {
            bottomMargin = getResources().getDimensionPixelSize(R.dimen.user_info_summary_top_padding);
            mRlMessagePayHint.setVisibility(View.GONE);
        }

        // Padding is set on both paths, so it returns to 0 after the hint has been shown and then
        // hidden.
        mRlMessagePayHint.setPadding(0, topPadding, 0, 0);

        ((LinearLayout.LayoutParams) mUserInfoSummaryLayout.getLayoutParams()).topMargin = bottomMargin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister pairs with a register in registerObservable; the null checks allow for a
        // registration that never ran.
        if (observable != null) {
            RxBusManager.getInstance().unregister(HeadEvent.class, observable);
        }
        if (changeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, changeChildObservable);
        }
        if (mQuitFamilyEventObservable != null) {
            RxBusManager.getInstance().unregister(UserQuitFamilyEvent.class, mQuitFamilyEventObservable);
        }
        if (mAddChildEventObservable != null) {
            RxBusManager.getInstance().unregister(AddChildEvent.class, mAddChildEventObservable);
        }
        if (mEiVipResultEventObservable != null) {
            RxBusManager.getInstance().unregister(EiVipResultEvent.class, mEiVipResultEventObservable);
        }
        // Pairs with EventBusManager.register in onCreate.
        EventBusManager.unregister(this);
    }

    /**
     * updateUserInfo later calls back into onUpdate, while loadUserName shows the cached user
     * right away. The description is set only when a child list exists.
     */
    private void loadData() {
        LoginManager.getInstance().updateUserInfo(this);

        loadUserName();
        if (!CommonUtil.isEmpty(LoginManager.getInstance().getChildList())) {
            setMemberName(LoginManager.getInstance().getCurChild().getMemberName());
        }
        refreshUserMenu();
        getChildren();
        updateUserLevelLabel();
    }

    @Override
    public void onUpdate(M_User user) {
        loadUserName(user);
    }

    private void refreshUserMenu() {
        if (mMainMyInfoAdapter == null) {
            return;
        }

        // Replaces the whole menu list each time rather than patching it.
        mMainMyInfoAdapter.clearAndAddAll(MainMyInfoHelper.getVerticalItems());

    }


    private void loadUserName() {
        loadUserName(LoginManager.getInstance().getUser());
    }

    /**
     * A null user blanks the name and leaves the avatar unchanged. For a teacher, positionName P
     * and username U display as "P - U"; otherwise only U is shown.
     */
    private void loadUserName(M_User user) {
        //我的信息、当前角色、名字及描述等
        if (mUserInfoSummaryLayout == null) {
            return;
        }

        if (user == null) {
            mUserInfoSummaryLayout.setUserName("");
            return;
        }

        String userName = user.getUsername();
        if (LoginManager.getInstance().isTeacher() && !TextUtils.isEmpty(user.getPositionName())) {
            userName = String.format("%s - %s", user.getPositionName(), userName);
        }
        mUserInfoSummaryLayout.setUserName(userName);
        mUserInfoSummaryLayout.setUserHead(LoginManager.getInstance().getUserIcon());
    }


    //刷新名字。职位
    public void setMemberName(String memberName) {
        // A null name becomes an empty string, so the description is cleared rather than left
        // stale.
        if (memberName == null) {
            memberName = "";
        }
        if (mUserInfoSummaryLayout == null) {
            return;
        }
        mUserInfoSummaryLayout.setDescription(memberName);
    }

    private void updateUserLevelLabel() {
        //更新等级

        if (mUserInfoSummaryLayout == null) {
            return;
        }
        mUserInfoSummaryLayout.refreshUserVip(this);
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    public void onChildClick(ChildSelectView view) {
        final M_Child child = view.getChild();
        if (child == null) {
            return;
        }

        if (CommonUtil.equalsIgnoreCase(child.getStudentId(), LoginManager.getInstance().getChildrenStudentId())) {
            return;
        }

        displayLoadingDlg("切换中...");
        LoginManager.getInstance().changeChild(this, child.getStudentId(), new LoginManager.OnChangeChildCallBack() {
            @Override
            public void onChangeChild(boolean suc) {
                dismissLoadingDlg();
                if (suc) {
                    LoginManager.getInstance().setCurChild(child);
                    refreshChild(child);
                }
            }
        });
    }

    /**
     * Keyed by studentId and filled by onReIsVipEvent; getChildren treats a child without an entry
     * as non-VIP.
     */
    private final Map<String, RE_IsVip> mVipDataMap = new HashMap<>(4);

    /**
     * Reuses existing selector views by index, creates any that are missing and removes the
     * extras. Example: 3 views and 2 children reuse views 0 and 1, then removeViews(2, 1). With 1
     * view and 3 children, view 0 is reused and two views are added at indexes 1 and 2.
     */
    private void getChildren() {
        if (mLlRoles == null || mUserInfoSummaryLayout == null) return;
        List<M_Child> childList = LoginManager.getInstance().getChildList();
        if (!CommonUtil.isEmpty(childList)) {
            LinearLayout llyt = mLlRoles;

            int oldChildViewSize = llyt.getChildCount();
            M_Child child = null;
            int dataSize = childList.size();
            for (int i = 0; i < dataSize; ++i) {
                child = childList.get(i);
                ChildSelectView view = null;
                if (i < oldChildViewSize) {
                    view = (ChildSelectView) llyt.getChildAt(i);
                }
                if (view == null) {
                    view = new ChildSelectView(getContext(), child);
                    view.setChildViewListener(this);
                    llyt.addView(view, i); //添加到第i个
                    // Counting each added view keeps deleteSize correct, so new views are never
                    // removed below.
                    oldChildViewSize++;
                } else {
                    view.setData(child);
                }
                // Selection uses an exact, case-sensitive equals against the current student id.
                view.setChildSelected(child.getStudentId().equals(LoginManager.getInstance().getChildrenStudentId()));

                RE_IsVip reIsVip = mVipDataMap.get(child.getStudentId());
                view.setVip(reIsVip == null ? false : CommonUtil.isOne(reIsVip.isVIP));
            }
            int deleteSize = oldChildViewSize - dataSize;
            if (deleteSize > 0) {
                //移除多余的
                llyt.removeViews(dataSize, deleteSize);
            }

        } else if (!CommonUtil.isEmpty(childList) && childList.size() == 1) {
            mLlRoles.removeAllViews();
            mUserInfoSummaryLayout.setDescription(childList.get(0).getStudentName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                BarScanActivity.startScan(this, REQUEST_SCAN);
                break;
            case R.id.tv_add_children:
                AddChildrenActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * These item ids open their screens directly; any other id lets the item handle its own click
     * through item.onItemClick.
     */
    private void onItemClickActual(@android.support.annotation.NonNull MainMyInfoHelper.Item item) {
        switch (item.id) {
            case "8":
                NewClassNoAccountActivity.start(this, REQUEST_JOIN_CLASS);
                break;
            case "9":
                BarScanActivity.startScan(this, REQUEST_SCAN);
                break;
            case "3":
                MainXLAppCenterActivity.start(getActivity());
                break;
            case "14":
                MyCloudActivity.show(getActivity());
                break;
            case "7":
                QualityEvalActivity.actionStart(getContext());
                break;
            default:
                item.onItemClick(this);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The summary layout sees every result first, whatever its request code, before the codes
        // below are matched.
        if (mUserInfoSummaryLayout != null) {
            mUserInfoSummaryLayout.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    getChildren();
                }
                break;
            case 667:
                if (resultCode == Activity.RESULT_OK) {
                    if (LoginManager.getInstance().getCurChild() != null) {
                        setMemberName(LoginManager.getInstance().getCurChild().getMemberName());
                    }
                }
                break;
            case REQUEST_JOIN_CLASS:
                if (resultCode == Activity.RESULT_OK) {
                    // PARAM_IS_SUCCESS true means the class was joined, and the popup's button
                    // logs out; false shows an "application pending" popup with no action.
                    if (data.getBooleanExtra("PARAM_IS_SUCCESS", false)) {
                        new XLAlertPopup
                                .Builder(getActivity(), rootView)
                                .setTitle("加入成功")
                                .setContent("你已经加入新班级，请重新登录学校平台")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isPositive) {
                                        // Logs out whichever button is pressed, since isPositive
                                        // is not checked.
                                        BusinessHelper.logOut(getActivity());
                                    }
                                })
                                .build().show();
                    } else {
                        new XLAlertPopup
                                .Builder(getActivity(), rootView)
                                .setTitle("已申请加入")
                                .setContent("申请已发送给新班级的班主任，请耐心等待回复")
                                .build().show();
                    }
                }
                break;
            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String url = data.getStringExtra("result");
                    // URLs accepted by isFenreZoYunUrl open in the in-app web view with
                    // REQUEST_SCAN_TO_LOGIN; any other result goes to the prompt screen.
                    if (URLUtils.isFenreZoYunUrl(url)) {
                        CommonWebViewActivity.start(this, REQUEST_SCAN_TO_LOGIN, "扫一扫", url);
                    } else {
                        WebViewPromptActivity.show(getActivity(), url);
                    }
                }
                break;
            case 98:
                // VIP info is refreshed only when the result carries a non-empty KEY_VIP_STATUS.
                if (resultCode == Activity.RESULT_OK
                        && data != null
                        && !TextUtils.isEmpty(data.getStringExtra("KEY_VIP_STATUS"))) {
                    if (mUserInfoSummaryLayout != null) {
                        mUserInfoSummaryLayout.refreshUserVip(this);
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onUserNameChangeEvent(UserNameChangeEvent event) {
        if (mUserInfoSummaryLayout != null) {
            loadUserName();
        }
    }

    @Subscribe
    public void onReIsVipEvent(REIsVipEvent event) {
        // The adapter's VIP state changes only when the event is for the current child. Days left
        // are the remaining milliseconds truncated toward zero: 36 hours ahead gives 1, and 36
        // hours past gives -1. The result is cached for every student, and the child row is
        // redrawn.
        if (event.mReIsVip == null) {
            return;
        }
        if (mMainMyInfoAdapter != null && isThisChild(LoginManager.getInstance().getCurChild(), event.mStudentId)) {
            mMainMyInfoAdapter.setVip(CommonUtil.isOne(event.mReIsVip.isVIP), (int) TimeUnit.MILLISECONDS.toDays(event.mReIsVip.endTime - System.currentTimeMillis()));
        }
        mVipDataMap.put(event.mStudentId, event.mReIsVip);
        getChildren();
    }

    private boolean isThisChild(M_Child child, String studentId) {
        // Returns false for a null child; otherwise the ids are compared with CommonUtil.equals.
        return child != null && CommonUtil.equals(studentId, child.getStudentId());
    }
}

/*
 * Runs the textbook-management step of user setup: it loads the user's materials through
 * UserInitSubjectHelper, shows them in a filterable list, and lets the user add, delete or pick
 * the main one. The helper reports results back through the CallBack methods onSuccess and
 * onError, keyed by an operate code. Delete and select requests arrive as UserInitOperateEvent
 * posts on the Rx bus. Each of them first calls the server, then changes the helper's list, then
 * redraws through updateAdapter. The helper is created in onCreate, before initViews uses it, and
 * the bus subscription made there is released in onDestroy.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitSubjectAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.util.Api;

import rx.Observable;

public class UserInitSubjectFragment extends UserInitBaseFragment implements UserInitSubjectHelper.CallBack {


    /**
     * When mType equals this value, bindDatas adds a finish button to the action bar and
     * updateAdapter shows the longer empty-list message.
     */
    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";

    private static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Starts at "-1" and is passed to getSubjectsById on every redraw; filter() replaces it with
     * the value of the chosen menu option.
     */
    private String mCurrentSubjectId = "-1";

    private String mType;
    private UserInitSubjectHelper mUserInitSubjectHelper;

    private UserInitSubjectAdapter mUserInitSubjectAdapter;
    private Observable<UserInitOperateEvent> mObservable;
    private View mNextBtn;
    /**
     * Non-null only when the two-argument factory was used; the tip bar and the adapter both read
     * it.
     */
    private String mJumpFromType;

    /**
     * Arguments set here are read back in initParams. Because PARAM_FROM_SMART is not set,
     * mJumpFromType stays null and the smart-homework tip stays hidden.
     */
    public static UserInitSubjectFragment start(String type) {
        UserInitSubjectFragment userInitSubjectFragment = new UserInitSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_FROM", 11);
        bundle.putString(PARAM_TYPE, type);
        userInitSubjectFragment.setArguments(bundle);
        return userInitSubjectFragment;
    }

    public static UserInitSubjectFragment start(String type, String fromSmart) {
        UserInitSubjectFragment userInitSubjectFragment = new UserInitSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_FROM", 11);
        bundle.putSerializable("PARAM_FROM_SMART", fromSmart);
        bundle.putString(PARAM_TYPE, type);
        userInitSubjectFragment.setArguments(bundle);
        return userInitSubjectFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        super.initParams(args);
        // With no arguments, mType and mJumpFromType stay null, so neither the major-book nor the
        // smart-homework behaviour applies.
        if (args != null) {
            mType = args.getString(PARAM_TYPE);
            mJumpFromType = args.getString("PARAM_FROM_SMART");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInitSubjectHelper = new UserInitSubjectHelper();

        // This registration is undone in onDestroy with the same observable, so the bus stops
        // delivering to a destroyed fragment.
        mObservable = RxBusManager.getInstance().register(UserInitOperateEvent.class);

        // Events are moved to the main thread because the handlers show popups and update the
        // adapter.
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<UserInitOperateEvent>() {
                    @Override
                    public void call(UserInitOperateEvent userInitOperateEvent) {
                        // Only DELETE and SELECT are handled; any other event type is ignored.
                        switch (userInitOperateEvent.getType()) {
                            case "DELETE":
                                removeSubject(userInitOperateEvent);
                                break;
                            case "SELECT":
                                final InitSubjectModel subjectModel = userInitOperateEvent.getInitSubjectModel();

                                // The server is updated first, and the local selection changes
                                // only in onReqSuccess. On failure the list keeps showing the
                                // previous main book.
                                Api.ready.modifyMainMaterial(subjectModel.getBookId(),
                                        "1")
                                        .request(new ReqCallBack<RE_Result>() {
                                            @Override
                                            public void onReqSuccess(RE_Result result) {
                                                mUserInitSubjectHelper.setSelect(subjectModel);
                                                updateAdapter();
                                            }

                                            @Override
                                            public void onReqFailed(String errorMessage) {
                                                // If the server sends no message, a fixed toast text
                                                // is shown instead.
                                                if (TextUtils.isEmpty(errorMessage)) {
                                                    ToastUtil.shortShow(getActivity(), "更改失败");
                                                } else {
                                                    ToastUtil.shortShow(getActivity(), errorMessage);
                                                }
                                            }
                                        });
                                break;
                        }
                    }
                });
    }

    /**
     * Asks for confirmation first, and only the positive button sends the delete request. The
     * subject is removed from the helper only after the server succeeds, then the list is redrawn.
     */
    private void removeSubject(final UserInitOperateEvent userInitOperateEvent) {
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getActivity(), rootView);
        XLAlertPopup build = builder.setTitle("删除教材")
                .setContent("教材删除后，您可以再次添加，该教材版本下的数据即会恢复")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositiveBtn) {
                        if (isPositiveBtn) {
                            Api.ready.deleteMaterial(userInitOperateEvent.getInitSubjectModel().getBookId(),
                                    "0")
                                    .request(new ReqCallBack<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            mUserInitSubjectHelper.removeSubject(userInitOperateEvent.getInitSubjectModel());
                                            updateAdapter();
                                        }

                                        @Override
                                        public void onReqFailed(String errorMessage) {
                                            if (TextUtils.isEmpty(errorMessage)) {
                                                ToastUtil.shortShow(getActivity(), "更改失败");
                                            } else {
                                                ToastUtil.shortShow(getActivity(), errorMessage);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .build();
        build.show();
    }

    @Override
    protected InitSubjectModel getChangeResult() {
        // Returns null when nothing changed, so the caller can tell that there is no result to
        // pass on.
        if (!mUserInitSubjectHelper.isChange()) {
            return null;
        }

        return mUserInitSubjectHelper.getSelectSubject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(UserInitOperateEvent.class, mObservable);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvUserInitAddTitle.setText("教材管理");
        mTvUserInitFilter.setText("所有科目");

        // The callback must be in place before loadData, because the loaded list reaches this
        // fragment only through onSuccess.
        mUserInitSubjectHelper.setCallBack(this);

        // The tip bar appears only when the fragment was opened through start(type, fromSmart)
        // with "TYPE_FROM_SMART".
        if (CommonUtil.equals(mJumpFromType, "TYPE_FROM_SMART")) {
            View toastBarView = rootView.findViewById(R.id.tv_smartHomeWork_tip);
            toastBarView.setVisibility(View.VISIBLE);
        }

        loadData();
        // The next button exists only when the host is UserInitMainActivity. Otherwise mNextBtn
        // stays null and triggerMuteValidate does nothing.
        if (getActivity() instanceof UserInitMainActivity) {
            mNextBtn = ((UserInitMainActivity) getActivity()).getNextView();
            triggerMuteValidate();
        }
    }

    /**
     * 静默校验下一步按钮是否可用
     */
    private void triggerMuteValidate() {
        if (mNextBtn == null) {
            return;
        }
        if (mUserInitSubjectHelper == null) {
            return;
        }
        // The button is enabled exactly when the helper reports a selected subject.
        mNextBtn.setEnabled(mUserInitSubjectHelper.isHaveSelect());
    }

    private void loadData() {
        // The indicator shows loading until the helper's success callback with code 2 triggers
        // updateAdapter.
        mUserInitSubjectHelper.getMaterialsByUserid();
        mLoadingIndicator.loading();
    }

    @Override
    public void bindDatas() {
        if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
            mImageViewBg.setBackgroundResource(R.mipmap.blue_book_init);
            mActionBarUserInitClass.setRightText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing is refused while no subject is selected, for example after the
                    // current main book was deleted.
                    if (!mUserInitSubjectHelper.isHaveSelect()) {
                        ToastUtil.shortShow(getActivity(), "您当前使用的教材已被删除，请重新设置授课教材");
                        return;
                    }
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public boolean doAction(String action, Object args) {
        // Blocks moving to the next page by returning false while the subject list is empty or the
        // helper is missing.
        if ("DO_ACTION_NEXT_PAGE".equals(action)) {
            if (mUserInitSubjectHelper != null && !CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
                return true;
            } else {
                ToastUtil.shortShow(getActivity(), "请添加教材");
                return false;
            }
        }
        // Back presses open the quit popup, and the method still returns true.
        if ("onBackPressed".equals(action)) {
            showQuitPopWindow();
        }

        return true;
    }

    @Override
    protected void filter() {
        // The menu lists the helper's subject pairs. The clicked key becomes the filter label, and
        // its value becomes the subject id used to narrow the list.
        new XLMenuPopup.Builder(getContext(), mTvUserInitFilter)
                .setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(mUserInitSubjectHelper.getSubjectPair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String key) {
                        mTvUserInitFilter.setText(key);

                        mCurrentSubjectId = value;
                        updateAdapter();
                    }
                })
                .build()
                .show();
    }


    @Override
    protected void turnAddActivity() {
        // Hands the add screen a new list holding the current subjects, with ADD_SUBJECT as the
        // request code.
        UserInitAddSubjectActivity.startActivityForResult(this,
                new ArrayList<>(mUserInitSubjectHelper.getSubjects()), ADD_SUBJECT);
    }

    public static final int ADD_SUBJECT = 110;

    public static final String INIT_SUBJECT_MODEL = "INIT_SUBJECT_MODEL";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // It is the result code, not the request code, that is compared with ADD_SUBJECT here.
        if (resultCode == ADD_SUBJECT) {
            InitSubjectModel serializableExtra = (InitSubjectModel)
                    data.getSerializableExtra(INIT_SUBJECT_MODEL);
            // A returned model with an empty book name is ignored, so nothing is added.
            if (TextUtils.isEmpty(serializableExtra.getBookName())) {
                return;
            }

            mUserInitSubjectHelper.addSubject(serializableExtra);
            updateAdapter();
        }
    }

    /**
     * Every list change goes through here. An empty list shows the empty state with a message
     * chosen by mType. Otherwise the list is filtered by mCurrentSubjectId.
     */
    private void updateAdapter() {
        if (mUserInitSubjectHelper == null || CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
            mLoadingIndicator.empty();
            if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
                mLoadingIndicator.setEmptyHtmlText("<big><font>暂无授课教材</font></big><br/>很遗憾，您当前使用的教材已被管理员删除，<br/>请重新设置授课教材");
            } else {
                mLoadingIndicator.setEmptyText("暂无授课教材");
            }
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_material);
        } else {
            mLoadingIndicator.success();

            // The adapter is built once. Later calls refill it with clearAndAddAll, so the
            // RecyclerView keeps the same adapter instance.
            if (mUserInitSubjectAdapter == null) {
                mUserInitSubjectAdapter = new UserInitSubjectAdapter(
                        mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
                mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
                mUserInitSubjectAdapter.setJumpFromType(mJumpFromType);
                mRecyclerViewUserInit.setAdapter(mUserInitSubjectAdapter);
            } else {
                mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
                mUserInitSubjectAdapter.clearAndAddAll(
                        mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
            }
            // The next button is rechecked only in the non-empty branch; an empty list leaves its
            // state as it was.
            triggerMuteValidate();
        }


    }

    @Override
    public void onError(int operateCode) {
        dismissLoadingDlg();
        // Every error closes the loading dialog, but only code 1 also shows a toast.
        switch (operateCode) {
            case 1:
                ToastUtil.shortShow(getContext(), "上传失败");
                break;
        }
    }

    @Override
    public void onSuccess(int operateCode) {
        dismissLoadingDlg();
        switch (operateCode) {
            // Code 1 advances the setup flow through a bus event, and code 2 redraws the loaded
            // list.
            case 1:
                RxBusManager.getInstance().post(new UserInitPageChangeEvent
                        ("DO_ACTION_NEXT_PAGE"));
                break;
            case 2:
                updateAdapter();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the error view repeats the same load, which reports back through onSuccess
        // or onError again.
        loadData();
    }
}

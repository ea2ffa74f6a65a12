/*
 * Lists the family members linked to one student and lets the user invite, re-invite, rename or
 * remove them. For a parent that student is the selected child; for anyone else it is the
 * logged-in user. fetchData is the single reload path, used on bind, on pull-to-refresh, on error
 * reload, after a rename or removal, and after every activity result. getFamilyTies rebuilds the
 * shared mFamilyTies list, puts the user's own entry first, adds two placeholder rows when the
 * list is empty, and stamps re-invite countdowns before handing the list to the helper. Item taps
 * lead to chat, the invite screen, a re-invite request, or a popup menu whose choices end in
 * relieveRelation or doRename.
 */
package net.fenrezo.xuelets.app.user.personinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.adapter.FamilyTiesAdapter;
import net.fenrezo.xuelets.app.user.personinfo.event.UserQuitFamilyEvent;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetFamilyTies;
import net.fenrezo.xuelets.app.user.util.Api;

public class MainFamilyFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Command keys for the popup menu, compared in onMenuClick; the visible labels vary by role
     * but these keys stay the same.
     */
    private static final String CMD_RENAME = "rename";
    private static final String CMD_EXIT = "exit";

    /**
     * Request codes seen in onActivityResult. Only REQUEST_OPEN_QUITE_FAMILY has its own branch,
     * and it acts only on result code 2.
     */
    public static final int REQUEST_OPEN_QUITE_FAMILY = 0;
    public static final int REQUEST_OPEN_INVITE = 1;
    public static final int REQUEST_OPEN_FAMILYTIES = 2;
    /**
     * Keys of the string map that turnToInviteFragmentActivity passes to the invite route.
     */
    public static final String FAMILY_TIES = "family_ties";
    public static final String STUDENT_ID = "studentId";

    private XLRecyclerView mXLRecyclerView;
    private List<M_FamilyTies> mFamilyTies = new ArrayList<>();
    private FamilyTiesAdapter mFamilyTiesAdapter;
    private XLRecyclerViewHelper mHelper;

    private ImageView mIvHeadForFamily;
    private TextView mTvUsernameForFamily;
    private TextView mTvInfoForFamily;

    private XLMenuPopup mPopupWindow;

    /**
     * Event id that onActivityResult hands to relieveRelation for a quit result; it starts as an
     * empty string.
     */
    private String mEventIdForQuite = "";

    /**
     * This factory sets the given arguments but leaves auto refresh alone, while the no-argument
     * factory turns auto refresh on and sets no arguments.
     */
    public static MainFamilyFragment newInstance(Bundle bundle) {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MainFamilyFragment newInstance() {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.us_fm_my_family;
    }

    /**
     * Sets the header from the logged-in user first, then fetches. For a parent,
     * getFamilyTiesForParent then replaces the header image and title with the selected child's.
     */
    @Override
    public void bindDatas() {
        refreshHeadInfo();
        fetchData();
    }

    /**
     * Both the refresh and error-reload listeners call fetchData. mHelper is built here, and
     * getFamilyTies uses it, so initViews must run before any fetch.
     */
    @Override
    protected void initViews() {
        bindViewWithClick(R.id.bt_action_select);
        mIvHeadForFamily = (ImageView) bindView(R.id.head_for_family);
        mTvUsernameForFamily = (TextView) bindView(R.id.username_for_family);
        mTvInfoForFamily = (TextView) bindView(R.id.info_for_family);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.relative_items);
        mFamilyTiesAdapter = new FamilyTiesAdapter();
        mFamilyTiesAdapter.setOnItemChildClickListener(this);
        mFamilyTiesAdapter.setOnItemClickListener(this);
        mXLRecyclerView.setAdapter(mFamilyTiesAdapter);
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mFamilyTiesAdapter, this);
    }

    /**
     * The title is fixed text. When there is no user, an empty head string is passed to
     * ImageManager.
     */
    void refreshHeadInfo() {
        M_User mUser = LoginManager.getInstance().getUser();
        mTvUsernameForFamily.setText("我的家庭");
        String head = "";
        if (mUser != null) {
            head = mUser.getUserhead();
        }
        ImageManager.bindImage(mIvHeadForFamily, head);
    }

    /**
     * A parent loads the selected child's family; every other role loads the family of its own
     * user id.
     */
    private void fetchData() {
        if (LoginManager.getInstance().isParent()) {
            getFamilyTiesForParent();
        } else {
            getFamilyTies(LoginManager.getInstance().getUserId());
        }
    }

    /**
     * With no child selected nothing is requested, so the list and header keep their previous
     * contents. The activity is cast to XLBaseActivity, so any other host activity throws
     * ClassCastException.
     */
    private void getFamilyTiesForParent() {
        M_Child curChild = LoginManager.getInstance().getCurChild();
        if (curChild != null) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_CHAT_CLEAR", curChild);
            String head = curChild.getStudentHead();
            ImageManager.bindImage(mIvHeadForFamily, head);
            String title = curChild.getStudentName();
            title += "的家庭";
            mTvUsernameForFamily.setText(title);
            getFamilyTies(curChild.getStudentId());
        }
    }

    /**
     * Gives each tie a countdown start when its last stored invite is under 60 s old, and 0
     * otherwise. For example, with now = 100000 and invite = 70000, the difference of 30000 is
     * under 60000, so the countdown is 70000. With invite = 30000 the difference is 70000, so the
     * countdown is 0.
     */
    private void startCountDown() {
        long now = System.currentTimeMillis();
        long invite;
        long currentMax = 0;
        for (M_FamilyTies ties : mFamilyTies) {
            invite = SettingUtil.getInviteTime(ties.getUserId());
            if (now - invite < 60000L) {
                ties.setCountDownTime(invite);
                if (currentMax < invite) {
                    currentMax = invite;
                }
            } else {
                ties.setCountDownTime(0);
            }
        }
    }

    /**
     * The shared list is cleared only on success, so a failed request leaves the earlier rows in
     * mFamilyTies.
     */
    private void getFamilyTies(String studentId) {
        mHelper.query(Api.ready.getFamilyTies(studentId), new ReqCallBackV2<RE_GetFamilyTies>() {
            @Override
            public void onReqSuccess(RE_GetFamilyTies result) {
                mFamilyTies.clear();
                int parentCount = 0;
                if (result != null && result.getFamilyTies() != null) {
                    for (M_FamilyTies ties : result.getFamilyTies()) {
                        // Status "1" counts as a bound parent. The count is shown only to
                        // students, as "N 位家长".
                        if ("1".equals(ties.getStatus())) {
                            parentCount++;
                        }
                        // The logged-in user's own entry goes to index 0; all other entries keep
                        // the server's order.
                        if (ties.getUserId().equals(LoginManager.getInstance().getUserId())) {
                            mFamilyTies.add(0, ties);
                        } else {
                            mFamilyTies.add(ties);
                        }
                    }
                }
                if (LoginManager.getInstance().isStudent()) {
                    mTvInfoForFamily.setVisibility(View.VISIBLE);
                    mTvInfoForFamily.setText(parentCount + " 位家长");
                } else {
                    mTvInfoForFamily.setVisibility(View.GONE);
                }
                // An empty result becomes two placeholder rows with status "-1" and no event id.
                // Because that status is not "2", tapping one opens the invite screen with that
                // tie.
                if (mFamilyTies.size() <= 0) {
                    M_FamilyTies ties = new M_FamilyTies();
                    ties.setRelativeName("妈妈");
                    ties.setUserName("等待邀请");
                    ties.setStatus("-1");
                    mFamilyTies.add(ties);
                    ties = new M_FamilyTies();
                    ties.setRelativeName("爸爸");
                    ties.setUserName("等待邀请");
                    ties.setStatus("-1");
                    mFamilyTies.add(ties);
                }
                // Countdowns are stamped only after the list is final, placeholders included, so
                // every row the helper receives carries one.
                startCountDown();
                mHelper.handleDataSuccess(mFamilyTies);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });

    }

    /**
     * Shows a loading dialog, then either reloads the whole list on success or shows a toast with
     * the error code and fallback text on failure.
     */
    private void doRename(final M_FamilyTies ties, final String newName) {
        displayLoadingDlg("请稍候...");
        Api.ready.updateMemberName(ties.getEventId(), newName).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                fetchData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "更改称谓失败，请重试");
            }
        });
    }

    /**
     * Ignores the action and data and always returns true.
     */
    @Override
    public boolean doAction(String action, final Object data) {

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_action_select:
                startInvite();
                break;
            default:
                break;
        }
    }

    /**
     * No tie is passed, so the invite screen receives a serialised null under FAMILY_TIES.
     */
    private void startInvite() {
        String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        turnToInviteFragmentActivity(studentId, null);
    }

    /**
     * quiteFamily chooses the dialog and toast texts and the follow-up after success. Both success
     * paths reset the user limit time. Quitting then removes the child and switches to the first
     * remaining child, posting UserQuitFamilyEvent and finishing the activity. If no child is
     * left, it asks the host to log out. Removing someone else just reloads the list.
     */
    private void relieveRelation(String eventId, final boolean quiteFamily) {
        if (quiteFamily) {
            displayLoadingDlg("退出家庭中...");
        } else {
            displayLoadingDlg("删除家长中...");
        }
        Api.ready.relieveRelation(eventId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        UserLimitManager.getInstance().resetLimitTime();
                        if (quiteFamily) {
                            LoginManager.getInstance().removeChildForFamily();
                            showToast("退出家庭成功");
                            if (LoginManager.getInstance().resetToFirstChild()) {
                                RxBusManager.getInstance().post(new UserQuitFamilyEvent());
                                getActivity().finish();
                            } else {
                                ((XLBaseActivity) getActivity()).doAction("ACTION_LOGOUT", null);
                            }
                        } else {
                            showToast("删除家长成功");
                            fetchData();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        if (quiteFamily) {
                            showToast("退出家庭失败");
                        } else {
                            showToast("删除家长失败");
                        }
                    }
                });
    }

    /**
     * Case 0 has no break and falls through to the shared break. fetchData runs for every request
     * and result code, and it starts before the asynchronous relieveRelation call finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OPEN_QUITE_FAMILY:
                if (resultCode == 2) {
                    relieveRelation(mEventIdForQuite, true);
                }
            case REQUEST_OPEN_FAMILYTIES:
            case REQUEST_OPEN_INVITE:
            default:
                break;
        }
        fetchData();
    }

    /**
     * Both values go into a string map, with the tie as JSON. The route opens with
     * REQUEST_OPEN_INVITE, so returning from it lands in onActivityResult, which reloads the list.
     */
    private void turnToInviteFragmentActivity(String studentId, M_FamilyTies ties) {
        Map<String, String> params = new HashMap<>();
        params.put(STUDENT_ID, studentId);
        params.put(FAMILY_TIES, JsonUtil.objectToJson(ties));
        XLRouteHelper.want("main/familyInvite", params).by(this).requestCode(REQUEST_OPEN_INVITE).go();
    }

    /**
     * Releases the adapter before the base teardown; the null check covers a destroy that happens
     * before initViews ran.
     */
    @Override
    public void onDestroy() {
        if (mFamilyTiesAdapter != null) {
            mFamilyTiesAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Returns early when the adapter yields no item for the position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        final M_FamilyTies item = mFamilyTiesAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Status "1" starts a chat only if the user id and name are both non-empty. Status "2"
        // does nothing, and any other status opens the invite screen for this tie.
        if (id == R.id.status_invite) {
            if (CommonUtil.equals("1", item.getStatus())) {
                // 已经成功绑定 起聊天
                if (item != null && !TextUtils.isEmpty(item.getUserId()) && !TextUtils.isEmpty(item.getUserName())) {
                    ((XLBaseActivity) getActivity()).doAction("ACTION_START_CHAT", item);
                }
            } else {
                // 发起邀请
                if ("2".equals(item.getStatus())) {
                    // 删了重新添加
                } else {
                    String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
                    turnToInviteFragmentActivity(studentId, item);
                }

            }
        } else if (id == R.id.reinvite) {
            // 重新邀请
            long now = System.currentTimeMillis();
            // Re-invite runs only after the 60 s countdown has ended and the status is "3" or "4";
            // any other tap is silently ignored. With countdown 70000 and now 100000, the check
            // gives 30000 > 0, so it is blocked. At now 130000 it gives 0, so it is allowed. A
            // countdown of 0 always passes the time check.
            if ((item.getCountDownTime() - now + 60000L) <= 0
                    && ("3".equals(item.getStatus()) || "4".equals(item.getStatus())) //已拒绝  或者  已过期
                    ) {
                displayLoadingDlg("邀请中...");
                Api.ready.reInviteParent(item.getEventId())
                        .request(new ReqCallBack<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                // Stores the invite time, then reads it back into the tie so the
                                // row's countdown restarts, and redraws every row.
                                SettingUtil.setInviteTime(item.getUserId());
                                item.setCountDownTime(SettingUtil.getInviteTime(item.getUserId()));
                                mFamilyTiesAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onReqFailed(String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorMessage, "邀请失败");
                            }
                        });
            }
        } else if (id == R.id.iv_3_dot) {
            showOperation(view, item);
        }
    }

    /**
     * A whole-row tap opens the invite screen for any status except "2", including bound members
     * with status "1".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final M_FamilyTies item = mFamilyTiesAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // 发起邀请
        if ("2".equals(item.getStatus())) {
            // 删了重新添加
        } else {
            String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
            turnToInviteFragmentActivity(studentId, item);
        }
    }

    /**
     * Both roles see a rename entry and an exit entry. The exit entry is labelled as leaving the
     * family for parents and as removing a parent for everyone else.
     */
    private void showOperation(View view, final M_FamilyTies familyTies) {
        List<KeyValuePair> menuData = new ArrayList<>();
        if (LoginManager.getInstance().isParent()) {
            menuData.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            menuData.add(new KeyValuePair(CMD_EXIT, "退出家庭"));
        } else {
            menuData.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            menuData.add(new KeyValuePair(CMD_EXIT, "删除家长"));
        }
        mPopupWindow = new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(menuData)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String command, String content) {
                        if (command.equals(CMD_EXIT)) {
                            final CustomMaterialDialog dlg = new CustomMaterialDialog(getContext());

                            final boolean quiteFamily;
                            // A tie with status "2" is removed at once, without a confirmation
                            // dialog, and always as a non-quit removal.
                            if ("2".equals(familyTies.getStatus())) {
                                // 删除邀请
                                relieveRelation(familyTies.getEventId(), false);
                                return;
                            } else if (familyTies.getUserId().equals(LoginManager.getInstance().getUserId())) {
                                quiteFamily = true;
                                dlg.setTitle("提示");
                                dlg.setMessage("确认离开家庭？该操作可能导致您的账号无法使用");
                            } else {
                                quiteFamily = false;
                                dlg.setTitle("删除家长");
                                dlg.setMessage("删除家长后，老师再也没有办法联系到家长了！\n 同时家长再也没有办法看到你的学习情况了。");
                            }

                            dlg.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlg.dismiss();
                                    // The dialog is dismissed before the request starts, and
                                    // relieveRelation shows its own loading dialog.
                                    relieveRelation(familyTies.getEventId(), quiteFamily);
                                }
                            }).show();
                        } else if (command.equals(CMD_RENAME)) {
                            // A fresh input view is inflated every time the menu is used, so no
                            // text from an earlier rename carries over.
                            View view = View.inflate(getContext(), R.layout.us_view_dialog_invite_input, null);
                            final EditText mRenameEdit = (EditText) view.findViewById(R.id.relative_name);
                            final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setContentView(view)
                                    .setTitle("请输入对" + familyTies.getRelativeName() + "新的称谓")
                                    .setPositiveButton("完成", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.e("Rename", "onClick: " + mRenameEdit.getText().toString());
                                            // Blank or whitespace-only input shows a toast and
                                            // leaves the dialog open.
                                            if (TextUtils.isEmpty(mRenameEdit.getText().toString().trim())) {
                                                showToast("称谓不得为空");
                                                return;
                                            }
                                            dialog.dismiss();
                                            // The untrimmed text is sent, so leading and trailing
                                            // spaces reach the server.
                                            doRename(familyTies, mRenameEdit.getText().toString());
                                        }
                                    })
                                    .show();
                        }
                    }
                }).build();
        // Each menu opening builds a new popup and replaces the one held in mPopupWindow.
        mPopupWindow.show();
    }

}

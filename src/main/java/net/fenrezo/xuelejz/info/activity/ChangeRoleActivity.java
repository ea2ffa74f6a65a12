/*
 * Lists the user's roles and switches the session to the tapped one. The roles come from the
 * launching intent when it has them, otherwise from the getRoles request; both feed the one
 * mDataList that the adapter renders. Tapping a role whose duty id counts as education never
 * switches. It shows a popup that opens or downloads another app, depending on whether that
 * package is installed. Any other role goes through changeRole, which asks the server, replaces
 * the local login and contact state, then closes the collected activities and opens the screen
 * that fits the new user's status.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_GetRoles;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelejz.common.util.XLJPushHelper;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;

public class ChangeRoleActivity extends XLBaseActivity {

    /**
     * Intent extra key for an ArrayList of M_User; start puts it and initParams reads it.
     */
    public static final String PARAM_ROLE_LIST = "PARAM_ROLE_LIST";

    /**
     * Shared by the adapter and the item click handler, so list positions match adapter positions.
     * It is refilled in place, never replaced, so the adapter keeps pointing at the same list.
     */
    private List<M_User> mDataList;

    private CommonAdapter mAdapter;

    @BindView(R.id.lv_change_role)
    ListView mListView;

    public static void start(Context context, ArrayList<M_User> userList) {
        Intent intent = new Intent(context, ChangeRoleActivity.class);
        intent.putExtra(PARAM_ROLE_LIST, userList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_role);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast; a missing extra gives null, which is handled just below.
            mDataList = (List<M_User>) intent.getSerializableExtra(PARAM_ROLE_LIST);
        }
        // Falls back to an empty list so initViews can always build the adapter, and the empty
        // list makes it fetch roles.
        if (mDataList == null) {
            mDataList = new ArrayList<>(2);
        }
    }

    @Override
    protected void initViews() {
        mAdapter = new CommonAdapter<M_User>(this, mDataList, R.layout.item_change_role) {
            @Override
            public void convert(ViewHolder holder, final M_User item) {
                holder.setImage(R.id.iv_icon_change_role, item.getUserhead());
                holder.setText(R.id.tv_role_name_change_role, item.getDutyName());
                holder.setText(R.id.tv_desp_change_role, item.getRelativename());

                //status标志当前登录人身份
                View statusView = holder.getConvertView().findViewById(R.id.iv_status_change_role);
                // Marks the row whose user id equals the logged-in one. equals is called on the
                // logged-in id, so getUserId must not return null here.
                statusView.setSelected(LoginManager.getInstance().getUserId().equals(item.getUserid()));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataList directly, which works because the adapter was built
                // over that same list.
                if (LoginManager.isEducation(mDataList.get(position).getDutyId())) {
                    //是否安装教育端
                    if (DeviceUtil.isAppInstalled(ChangeRoleActivity.this, "net.fenrezo.xueleed")) {

                        // The package is installed, so the positive button opens it through
                        // mJumpToTS.
                        new XLAlertPopup.Builder(ChangeRoleActivity.this, mListView)
                                .setTitle("提示")
                                .setContent("您是教育局用户，请登录学乐云管理app")
                                .setNegativeText("取消")
                                .setPositiveText("前往")
                                .setDialogClickListener(mJumpToTS)
                                .build()
                                .show();

                    } else {

                        // Not installed: the positive button sends the user to mJumpToMarket for
                        // the same package instead.
                        new XLAlertPopup.Builder(ChangeRoleActivity.this, mListView)
                                .setTitle("提示")
                                .setContent("您是教育局用户，请登录学乐云管理app")
                                .setNegativeText("取消")
                                .setPositiveText("下载")
                                .setDialogClickListener(mJumpToMarket)
                                .build()
                                .show();

                    }

                } else {
                    // Roles outside education are switched here; changeRole ignores the role
                    // already in use.
                    changeRole(mDataList.get(position).getUserid());
                }
            }
        });

        //优先使用缓存
        if (CommonUtil.isEmpty(mDataList)) {
            // Only an empty list from the intent costs a network request.
            getRoleList();
        } else {
            //数据回显需要有这一步
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. On success the list is replaced by the
     * server's users; on failure the list stays empty and an error toast is shown.
     */
    private void getRoleList() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getRoles().request(new ReqCallBack<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles result) {
                dismissLoadingDlg();
                mDataList.clear();
                mDataList.addAll(result.getUsers());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    /**
     * Tapping the role already logged in returns before any dialog or request.
     */
    private void changeRole(final String changeUserId) {
        //如果点击的是当前已登录用户，直接作废
        if (LoginManager.getInstance().getUserId().equals(changeUserId)) {
            return;
        }

        displayLoadingDlg("切换中...");
        Api.ready.changeRole(changeUserId).request(new ReqCallBack<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                dismissLoadingDlg();
                // Contact caches and the selected child belong to the old role, so they are
                // dropped before the new login is stored. setLoginInfo keeps the current login
                // user id as the account id.
                ContactManger.getInstance().clear();
                ContactDataBaseManager.getInstance().clear();
                LoginManager.getInstance().clearCurChild();
                LoginManager.getInstance().setLoginInfo(result, LoginManager.getInstance().getLogin().getLoginUserId(), null);

                M_User user = result.getUser();
                // With no user in the response, the new login is already saved, but the screen
                // stays open and nothing else happens.
                if (user == null) {
                    return;
                }

                //重新注册极光，让极光与登录信息绑定
                XLJPushHelper.forceRegJPushId();
                // Status picks the destination. 1 goes to the main screen, with parents first
                // fetching their children; 2 opens the user-init flow; any other value shows the
                // left-school toast and still opens the main screen.
                int status = ConvertUtil.toInt(user.getStatus());
                UserLimitManager.getInstance().resetLimitTime();
                if (status == 1) {

                    if (LoginManager.getInstance().isParent()) {

                        // For a parent the child list is fetched before leaving. With children,
                        // the main screen opens and contacts are updated for the returned child.
                        // With none, the empty-role screen opens with the no-child reason.
                        LoginManager.getInstance().getChildListByOpenApi(ChangeRoleActivity.this, new LoginManager.OnGetChildrenCallBack() {
                            @Override
                            public void onGetChildren(boolean hasChildren, String errorMessage, String childUserId) {
                                // finishAll closes the collected activities before the next screen
                                // is started.
                                ActivityCollector.finishAll();
                                if (hasChildren) {
                                    MainActivity.show(ChangeRoleActivity.this, 2);
                                    BusinessHelper.onUpdateContactOnChildChange(childUserId);
                                } else {
                                    EmptyRoleActivity.start(ChangeRoleActivity.this, EmptyRoleActivity.REASON_NO_CHILD);
                                }
                            }
                        });


                    } else {
                        ActivityCollector.finishAll();
                        MainActivity.show(ChangeRoleActivity.this, 2);
                    }

                } else if (status == 2) {
                    ActivityCollector.finishAll();
                    UserInitMainActivity.start(ChangeRoleActivity.this, 2);
                } else {
                    showToast("用户已离校");
                    ActivityCollector.finishAll();
                    MainActivity.show(ChangeRoleActivity.this, 2);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast("切换失败");
            }
        });
    }

    /**
     * Popup callbacks; only the positive button acts, and the negative button does nothing here.
     */
    private XLAlertPopup.IDialogClickListener mJumpToTS = new XLAlertPopup.IDialogClickListener() {
        @Override
        public void onClick(View v, boolean isPositiveClick) {
            if (isPositiveClick) {
                DoAction.goApp(ChangeRoleActivity.this, "net.fenrezo.xueleed", "跳转失败");
            }
        }
    };
    private XLAlertPopup.IDialogClickListener mJumpToMarket = new XLAlertPopup.IDialogClickListener() {
        @Override
        public void onClick(View v, boolean isPositiveClick) {
            if (isPositiveClick) {
                DoAction.goMarket(ChangeRoleActivity.this, "net.fenrezo.xueleed");
            }
        }
    };

    /**
     * Back image in the title bar simply finishes this screen.
     */
    @OnClick(R.id.title_left_image)
    public void finishActivity() {
        finish();
    }
}

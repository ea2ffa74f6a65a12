/*
 * Lets the user switch between the schools tied to their account. The list comes from the intent
 * or, when that is empty, from the getRoles request. bindList splits it, putting the entry whose
 * status is 1 in a fixed header row and every other entry in the list below. Tapping the header or
 * a list row calls changeRole, which does the same server switch, local reset and status-based
 * navigation as the role screen. The difference is that a parent with no children still lands on
 * the main screen.
 */
package net.fenrezo.xuelejz.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ChangeSchoolActivity extends XLBaseActivity {
    /**
     * Status value that moves an entry into the header row instead of the list.
     */
    private static final int CURRENT_SCHOOL = 1;

    public static final String PARAM_SCHOOL_HISTORY_LIST = "PARAM_SCHOOL_HISTORY_LIST";

    private List<M_User> mDataList;
    private CommonAdapter mAdapter;
    /**
     * Read once when the activity is built, so the selected markers and the same-user check use
     * whoever was logged in at that moment.
     */
    private String mCurrentLoginUserId;
    /**
     * User id of the header entry, or empty when no entry has status 1; the header click switches
     * to it.
     */
    private String mLearnSchoolUserId;

    @BindView(R.id.rl_changeSchool)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.lv_changeSchool)
    ListView mListView;
    @BindView(R.id.tv_changeSchool_history)
    TextView mTextView;
    @BindView(R.id.tv_changeSchool_schoolName)
    TextView mTextViewSchool;
    @BindView(R.id.iv_changeSchool_selector)
    ImageView mImageView;
    /**
     * What the adapter and item clicks use: mDataList minus the header entry, rebuilt by bindList.
     */
    private List<M_User> sortedList = new ArrayList<>(2);

    public ChangeSchoolActivity() {
        mCurrentLoginUserId = LoginManager.getInstance().getUserId();
    }

    public static void start(Context context, ArrayList<M_User> userList) {
        Intent intent = new Intent(context, ChangeSchoolActivity.class);
        intent.putExtra(PARAM_SCHOOL_HISTORY_LIST, userList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_school);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mDataList = (List<M_User>) intent.getSerializableExtra(PARAM_SCHOOL_HISTORY_LIST);
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>(2);
        }
    }

    @Override
    protected void initViews() {
        mRelativeLayout.setOnClickListener(this);
        // Built over sortedList, not mDataList, so positions in item clicks index sortedList.
        mAdapter = new CommonAdapter<M_User>(this, sortedList, R.layout.item_change_school) {
            @Override
            public void convert(ViewHolder holder, M_User item) {
                holder.setText(R.id.tv_schoolName_changeSchool, item.getRelativename());
                //status标志当前登录人身份
                View statusView = holder.getConvertView().findViewById(R.id.iv_statuc_changeSchool);
                statusView.setSelected(mCurrentLoginUserId.equals(item.getUserid()));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                M_User user = sortedList.get(position);
                changeRole(user.getUserid());
            }
        });
        // An empty intent list starts a fetch; otherwise the list that was passed in is split
        // right away.
        if (CommonUtil.isEmpty(mDataList)) {
            fetchSchoolList();
        } else {
            bindList();
        }
    }

    /**
     * Same request as the role screen. On success the list is replaced in place and split again.
     * On failure nothing is rebound and an error toast is shown.
     */
    private void fetchSchoolList() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getRoles().request(new ReqCallBack<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles result) {
                dismissLoadingDlg();
                mDataList.clear();
                mDataList.addAll(result.getUsers());
                bindList();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    /**
     * Walks mDataList once. For example, with A (status 1), B (2) and C (0), A fills the header
     * text and mLearnSchoolUserId, while B and C go into sortedList in that order. If several
     * entries have status 1, the last one sets the header. The selector image is marked when a
     * header entry is the current user.
     */
    private void bindList() {
        sortedList.clear();
        mLearnSchoolUserId = "";
        for (M_User user : mDataList) {
            if (ConvertUtil.toInt(user.getStatus()) == CURRENT_SCHOOL) {
                mLearnSchoolUserId = user.getUserid();
                if (mCurrentLoginUserId.equals(user.getUserid())) {
                    mImageView.setSelected(true);
                }
                mTextViewSchool.setText(user.getRelativename());
                continue;
            }
            sortedList.add(user);

        }
        // The header is hidden when no status-1 entry was found, so its click only fires with a
        // real user id.
        mRelativeLayout.setVisibility(TextUtils.isEmpty(mLearnSchoolUserId) ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early for the current user, which also covers tapping a header that shows the active
     * school.
     */
    private void changeRole(final String changeUserId) {
        //如果点击的是当前已登录用户，直接作废
        if (mCurrentLoginUserId.equals(changeUserId)) {
            return;
        }

        displayLoadingDlg("切换中...");
        Api.ready.changeRole(changeUserId).request(new ReqCallBack<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                dismissLoadingDlg();
                ContactManger.getInstance().clear();
                ContactDataBaseManager.getInstance().clear();
                LoginManager.getInstance().clearCurChild();
                // Old contacts and the selected child are dropped before the new login is stored,
                // and the current login user id is kept as the account id.
                LoginManager.getInstance().setLoginInfo(result, LoginManager.getInstance().getLogin().getLoginUserId(), null);

                M_User user = result.getUser();
                // A response without a user leaves the new login saved but keeps this screen open.
                if (user == null) {
                    return;
                }

                //重新注册极光，让极光与登录信息绑定
                XLJPushHelper.forceRegJPushId();
                int status = ConvertUtil.toInt(user.getStatus());
                UserLimitManager.getInstance().resetLimitTime();
                if (status == 1) {

                    if (LoginManager.getInstance().isParent()) {

                        // A parent always reaches the main screen here; having children only
                        // decides whether contacts are updated for the returned child.
                        LoginManager.getInstance().getChildListByOpenApi(ChangeSchoolActivity.this, new LoginManager.OnGetChildrenCallBack() {
                            @Override
                            public void onGetChildren(boolean hasChildren, String errorMessage, String childUserId) {
                                ActivityCollector.finishAll();
                                MainActivity.show(ChangeSchoolActivity.this, 2);
                                if (hasChildren) {
                                    BusinessHelper.onUpdateContactOnChildChange(childUserId);
                                }
                            }
                        });


                    } else {
                        ActivityCollector.finishAll();
                        MainActivity.show(ChangeSchoolActivity.this, 2);
                    }

                } else if (status == 2) {
                    ActivityCollector.finishAll();
                    UserInitMainActivity.start(ChangeSchoolActivity.this, 2);
                } else {
                    showToast("用户已离校");
                    ActivityCollector.finishAll();
                    MainActivity.show(ChangeSchoolActivity.this, 2);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast("切换失败");
            }
        });
    }

    @OnClick(R.id.title_left_image)
    public void finishActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the header row is routed here, after initViews set this activity as its listener;
        // list rows use the item click listener.
        if (v.getId() == R.id.rl_changeSchool) {
            changeRole(mLearnSchoolUserId);
        }
    }
}

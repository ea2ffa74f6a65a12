/*
 * Lets a parent link a child account: the screen collects the child's login id, password and the
 * parent's relation to the child, sends them to the server, and returns RESULT_OK to the calling
 * fragment on success. During setup, initViews inflates a detached layout that holds an empty list
 * container and fills it asynchronously with one TextView per relation name fetched from the
 * server. Tapping the select icon shows that layout as a dropdown under the relation field.
 * Picking an entry either fills the field read-only or, for the "其他" entry, clears it and opens it
 * for typing. The role fetch and the popup share the view and mLinearLayout fields, so the popup
 * lists whatever names have arrived by the time it opens.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.RoleList;
import net.fenrezo.xuelejz.common.util.Api;

public class AddChildrenActivity extends XLBaseSwipeBackActivity {

    /**
     * Request code given to startActivityForResult, which the launching fragment can match in
     * onActivityResult to recognise this screen's result.
     */
    public static final int PARAM_RESULT_CODE = 10;

    /**
     * Starts through the fragment rather than its activity, so the result is delivered to the
     * fragment's own onActivityResult.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AddChildrenActivity.class);
        fragment.startActivityForResult(intent, PARAM_RESULT_CODE);
    }

    @BindView(R.id.tv_login_id)
    NoEmojiAppCompatEditText mTvLoginId;

    @BindView(R.id.tv_login_password)
    AppCompatEditText mTvLoginPassword;

    @BindView(R.id.tv_parent_nick)
    NoEmojiAppCompatEditText mTvParentNick;

    @BindView(R.id.iv_select)
    ImageView mIvSelect;

    @BindView(R.id.title_right_text)
    TextView mTvRight;

    /**
     * Row container inside the detached popup layout; getRoleList appends rows to it, and each
     * popup load attaches click listeners to them.
     */
    private LinearLayout mLinearLayout;
    /**
     * Popup layout inflated once in initViews and reused as the content of every dropdown that
     * showRelativePop opens.
     */
    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        setStatusBarColor(getResources().getColor(R.color.color_4d81f3));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // A null root leaves the layout unattached so it can be handed to the popup later; the
        // role fetch starts only after mLinearLayout is set, because its callback adds rows to it.
        view = LayoutInflater.from(this).inflate(R.layout.ll_parent_select_view, null);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_role_list);
        getRoleList();
    }

    /**
     * Checks the three inputs in order and stops at the first empty one with a toast, so nothing
     * is sent unless all three have text; only emptiness is tested, so whitespace-only input
     * passes.
     */
    private void addChildren() {
        if (TextUtils.isEmpty(mTvLoginId.getText().toString())) {
            ToastUtil.shortShow(AddChildrenActivity.this, "请输入孩子账号");
            return;
        }

        if (TextUtils.isEmpty(mTvLoginPassword.getText().toString())) {
            ToastUtil.shortShow(AddChildrenActivity.this, "请输入孩子密码");
            return;
        }

        if (TextUtils.isEmpty(mTvParentNick.getText().toString())) {
            ToastUtil.shortShow(AddChildrenActivity.this, "请输入与孩子的关系");
            return;
        }

        // Makes the submit text unclickable while the request is in flight so it cannot be sent
        // twice; the failure path and the child-list callback both make it clickable again.
        mTvRight.setClickable(false);
        displayLoadingDlg("正在添加孩子中");
        Api.ready.addChild(mTvLoginId.getText().toString(), mTvLoginPassword.getText().toString(), mTvParentNick.getText().toString())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // After the server accepts the child, the child list is reloaded before
                        // the screen closes, and the loading dialog stays up until that second
                        // call reports back; the callback's arguments are not used.
                        LoginManager.getInstance().getChildListByOpenApi(AddChildrenActivity.this, LoginManager.getInstance().getChildrenStudentId(), new LoginManager.OnGetChildrenCallBack() {
                            @Override
                            public void onGetChildren(boolean isHaveChildren, String schoolName, String schoolId) {
                                dismissLoadingDlg();
                                UserLimitManager.getInstance().resetLimitTime();
                                // The result is set before finish so the launching fragment
                                // receives RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                finish();
                                mTvRight.setClickable(true);
                                ToastUtil.shortShow(AddChildrenActivity.this, "添加孩子成功");
                            }
                        });
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        mTvRight.setClickable(true);
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                });
    }

    /**
     * Fetches relation names and appends one full-width TextView per name to the popup container,
     * in the order the server returns them, each with 15dp padding and 15sp text. Rows are
     * appended without clearing the container; initViews makes this call once.
     */
    private void getRoleList() {
        Api.ready.getRoleList().request(new ReqCallBack<RoleList>() {
            @Override
            public void onReqSuccess(RoleList result) {

                for (String memberName : result.memberNames) {
                    TextView textView = new TextView(AddChildrenActivity.this);
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(15));
                    textView.setTextSize(15);
                    textView.setTextColor(getResources().getColor(R.color.color212121));
                    textView.setLayoutParams(layoutParams);
                    textView.setText(memberName);
                    mLinearLayout.addView(textView);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Uses a fixed message when the server supplies no error text.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(AddChildrenActivity.this, "获取关系列表失败");
                } else {
                    ToastUtil.shortShow(AddChildrenActivity.this, errorMsg);
                }
            }
        });
    }

    @Override
    @OnClick(R.id.iv_select)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                addChildren();
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.iv_select:
                showRelativePop();
                break;
        }
    }

    /**
     * Hides the keyboard, then shows the prebuilt relation layout as a dropdown anchored to the
     * relation field and matching its width. Each load attaches one shared listener to every row
     * present at that moment, so rows from a role fetch that finished late are covered the next
     * time the popup opens.
     */
    private void showRelativePop() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        XLPopup xlPopup = new XLPopup.Builder(this, mTvParentNick)
                .setLayout(view)
                .setWidth(mTvParentNick.getWidth())
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView) v;
                                // The "其他" entry clears the field and makes it editable with
                                // focus; any other entry is copied in and the field is locked, so
                                // its value stays one taken from the list.
                                if (textView.getText().toString().equals("其他")) {
                                    mTvParentNick.setText("");
                                    setEditTextEdit(mTvParentNick, true);
                                } else {
                                    mTvParentNick.setText(textView.getText());
                                    setEditTextEdit(mTvParentNick, false);
                                }
                                popupWindow.dismiss();
                            }
                        };

                        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                            mLinearLayout.getChildAt(i).setOnClickListener(onClickListener);
                        }
                    }

                }).build();
        xlPopup.showAsDropDown();
    }

    /**
     * With true the field becomes focusable, enabled and focused for typing; with false it loses
     * focusability and is disabled. requestFocus comes last because a view can only take focus
     * once it is focusable.
     */
    private void setEditTextEdit(EditText etView, boolean b) {
        if (b) {
            etView.setFocusableInTouchMode(true);
            etView.setFocusable(true);
            etView.setEnabled(true);
            etView.requestFocus();
        } else {
            etView.setFocusable(false);
            etView.setFocusableInTouchMode(false);
            etView.setEnabled(false);
        }
    }
}

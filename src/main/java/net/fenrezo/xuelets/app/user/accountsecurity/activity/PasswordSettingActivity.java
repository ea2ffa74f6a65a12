/*
 * Screen routed as user/passwordSetting that lists initial passwords per identity and lets the
 * user regenerate one. bindDatas loads the list from the school or the education APIs, depending
 * on whether the logged-in user is a school manager, and proceedData fills the container with one
 * PasswordSettingItemView per entry. Tapping update on an item opens a confirm popup; on confirm,
 * requestUpdateApi calls the matching update API under a loading dialog, and showResultAlert
 * refreshes that item and shows the new password. The LoadingIndicatorView tracks the loading,
 * empty and error states, and its retry runs fetchData again.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.model.PasswordDTO;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetEducationInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetSchoolInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateEducationInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateSchoolInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PasswordSettingItemView;
import net.fenrezo.xuelets.app.user.util.Api;

@XLRouteAnno("user/passwordSetting")
public class PasswordSettingActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mLoadingIndicatorView;
    private LinearLayout mLlItemContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlItemContainer = (LinearLayout) bindView(R.id.ll_pwdSetting_container);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_pwdSetting);
        // Passes this activity as the retry listener, together with the scroll view that holds the
        // item rows.
        mLoadingIndicatorView.readyForWork(this,bindView(R.id.sv_pwdSetting));
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        // The manager check chooses the endpoint pair; the same check in requestUpdateApi keeps
        // the list and the updates on the same side.
        if (LoginManager.getInstance().isSchoolManager()) {
            Api.ready.getSchoolRoleInitPwdList().requestV2(this, new ReqCallBackV2<RE_GetSchoolInitPwdList>() {
                @Override
                public void onReqSuccess(RE_GetSchoolInitPwdList result) {
                    proceedData(result.dtoList);
                }

                @Override
                public void onReqFailed(String reqMsg, String code) {
                    mLoadingIndicatorView.error(reqMsg, code);
                }
            });
        } else {
            Api.ready.getEducationRoleInitPwdList().requestV2(this, new ReqCallBackV2<RE_GetEducationInitPwdList>() {
                @Override
                public void onReqSuccess(RE_GetEducationInitPwdList result) {
                    proceedData(result.dtoList);
                }

                @Override
                public void onReqFailed(String reqMsg, String code) {
                    mLoadingIndicatorView.error(reqMsg, code);
                }
            });
        }
    }

    /**
     * The indicator state is set first, then the old rows are cleared even when the result is
     * empty, so a reload leaves no stale items; each DTO becomes a new item view whose update
     * callback leads to updateInitPwd.
     */
    private void proceedData(List<PasswordDTO> data) {
        if (CommonUtil.isEmpty(data)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mLlItemContainer.removeAllViews();
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            PasswordSettingItemView itemView = new PasswordSettingItemView(this);
            itemView.bindData(data.get(i), new PasswordSettingItemView.OnItemViewClickListener() {

                @Override
                public void onUpdate(View view, PasswordDTO newData) {
                    updateInitPwd(view, newData);
                }
            });
            mLlItemContainer.addView(itemView);
        }


    }

    /**
     * Shows an HTML confirm popup anchored on the tapped view; only the positive button sends the
     * request, and cancel does nothing.
     */
    private void updateInitPwd(final View view, final PasswordDTO dto) {
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, view);
        // String.format puts the identity name into the title; a null name prints as the text
        // null.
        builder.setTitle(String.format("更新%s初始密码", dto.identityName))
                .setContent(String.format("%s<br/><small>%s</small>", HtmlUtil.wrapColor("确认更新默认密码？", "#757575"), HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成", "#999999")))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setFromHtml(true)
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {

                    @Override
                    public void onClick(View v, boolean confirmed) {
                        if (confirmed) {
                            requestUpdateApi(view, dto);
                        }
                    }
                }).build().show();

    }

    private void requestUpdateApi(final View clickView, final PasswordDTO newData) {
        // Each callback dismisses the loading dialog; a failure only shows the message in a toast
        // and leaves the list unchanged.
        displayLoadingDlg();
        if (LoginManager.getInstance().isSchoolManager()) {
            Api.ready.updateSchoolRoleInitPwd(newData.identityId).requestV2(this, new ReqCallBackV2<RE_UpdateSchoolInitPwd>() {
                @Override
                public void onReqSuccess(RE_UpdateSchoolInitPwd result) {
                    dismissLoadingDlg();
                    // The popup shows the DTO returned by the server, not the one that was sent.
                    showResultAlert(clickView, result.dto);
                }

                @Override
                public void onReqFailed(String reqMsg, String code) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(reqMsg);
                }
            });
        } else {
            Api.ready.updateEducationRoleInitPwd(newData.identityId).requestV2(this, new ReqCallBackV2<RE_UpdateEducationInitPwd>() {
                @Override
                public void onReqSuccess(RE_UpdateEducationInitPwd result) {
                    dismissLoadingDlg();
                    showResultAlert(clickView, result.dto);
                }

                @Override
                public void onReqFailed(String reqMsg, String code) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(reqMsg);
                }
            });
        }
    }

    /**
     * clickView is the view passed through from the item's onUpdate; only a
     * PasswordSettingItemView is refreshed in place, and the popup is shown either way.
     */
    private void showResultAlert(final View clickView, PasswordDTO newData) {
        if (clickView != null && clickView instanceof PasswordSettingItemView) {
            ((PasswordSettingItemView) clickView).refreshData(newData);
        }
        // This popup is anchored on rootView instead of the item, shows the new pwd in red and
        // sets no button texts.
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, rootView);
        builder.setTitle(String.format("更新%s初始密码", newData.identityName))
                .setContent(String.format("%s%s<br/><small>%s</small>", HtmlUtil.wrapColor("更新成功，新默认密码：", "#757575"),
                        HtmlUtil.wrapColor(newData.pwd, "#FF4040"),
                        HtmlUtil.wrapColor("为了避免账号风险，默认密码由算法自动生成", "#999999")))
                .setFromHtml(true).build().show();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The left image in the title bar closes the screen; every click still goes to the base
        // handler first.
        if (i == R.id.title_left_image) {
            finish();

        }
    }

    /**
     * A retry from the error state runs the whole fetch again, including the role check.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}

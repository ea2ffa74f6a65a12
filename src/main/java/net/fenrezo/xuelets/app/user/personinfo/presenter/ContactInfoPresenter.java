/*
 * Sends edits of the user's signature, QQ, address and name to the server and reports each result
 * back to one contact-info view. The constructor registers this presenter with the view. Each
 * modify method follows the same steps: show a loading dialog, pass the value to a UserInfoModel
 * this presenter owns, then in the callback dismiss the dialog and either report the submitted
 * value as a success or show a fixed failure text. start does nothing.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class ContactInfoPresenter implements PersonInfoContract.ContactInfoPresenter {

    private final PersonInfoContract.ContactInfoView mContactInfoView;
    /**
     * Each presenter creates its own model, so no model state is shared with PersonInfoPresenter.
     */
    private final UserInfoModel mUserInfoModel = new UserInfoModel();

    public ContactInfoPresenter(@NonNull PersonInfoContract.ContactInfoView contactInfoView) {
        mContactInfoView = contactInfoView;
        // Registering inside the constructor means the view already has its presenter once
        // construction returns, so the view must exist before this presenter is built.
        mContactInfoView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void modifySign(@NonNull final String sign) {
        // Both callback branches dismiss this dialog; a branch that skipped the dismiss would
        // leave it on screen.
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifySign(sign, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                // The success call echoes the captured final argument rather than anything in the
                // response, so the view shows exactly what the user typed.
                mContactInfoView.onModifySignSuccess(sign);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                // The server's errorMsg is dropped, so every failure shows the same fixed text.
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyQQ(@NonNull final String qq) {
        // This method has the same flow as modifySign; only the model call and the success method
        // differ.
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifyQQ(qq, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyQQSuccess(qq);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyAddr(@NonNull final String addr) {
        mContactInfoView.displayLoadDialog();
        // This method has the same flow as modifySign and reports the submitted address on
        // success.
        mUserInfoModel.modifyAddr(addr, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyAddrSuccess(addr);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyName(@NonNull final String name) {
        mContactInfoView.displayLoadDialog();
        // This method has the same flow as modifySign and reports the submitted name on success.
        mUserInfoModel.modifyName(name, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyNameSuccess(name);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }
}

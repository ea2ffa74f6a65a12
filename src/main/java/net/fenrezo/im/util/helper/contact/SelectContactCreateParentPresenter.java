/*
 * Drives a contact picker that activates a parent discussion group for a class. initData fetches
 * the candidate parents for the group's class and school, loads them into the shared group object
 * with every one checked, and tells the listener the data is ready. create then sends the checked
 * ids with the group's name and icon. On success it refreshes the contact data, opens the new
 * group chat and finishes the activity.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.model.RE_CreateParentGroup;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class SelectContactCreateParentPresenter extends SelectContactSingleGroupPresenter {

    /**
     * Same object handed to the superclass, kept with its parent-group type so class id, school id
     * and icon can be read.
     */
    private ContactParentGroupChat contactGroup;

    public SelectContactCreateParentPresenter(ContactParentGroupChat group, Context context) {
        super(group, context);
        this.contactGroup = group;
    }

    @Override
    public void initData() {
        Api.ready.getParentGroupCandidate(contactGroup.getClassId(), contactGroup.getSchoolId()).request(new ReqCallBack<ReGetParentGroupCandidate>() {
            @Override
            public void onReqSuccess(ReGetParentGroupCandidate reGetParentGroupCandidate) {
                contactGroup.setUsers(reGetParentGroupCandidate.getContacts(), "");
                // Every candidate starts selected, so confirming without changes invites all of
                // them.
                contactGroup.checkAll();
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mOnDataStatusListener.onError();
            }
        });
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    /**
     * Non-null only while a create request is in flight; both callbacks reset it, which allows a
     * new attempt afterwards.
     */
    private XLCall<RE_CreateParentGroup> mCall;

    public void create(final Activity activity) {
        final XLBaseActivity xlBaseActivity = (XLBaseActivity) activity;

        // When this returns true the method stops before any dialog is shown or request sent.
        if (RealNameUtils.goBindPhone(xlBaseActivity)) {
            return;
        }

        xlBaseActivity.displayLoadingDlg("正在创建...");

        // A second tap while a request is pending sends nothing more.
        if (mCall != null) {
            return;
        }
        mCall = Api.ready.createParentGroup(contactGroup.getClassId(), contactGroup.getSchoolId(),
                contactGroup.getName(), contactGroup.getIcon(), getCheckedIds()).request(new ReqCallBack<RE_CreateParentGroup>() {
            @Override
            public void onReqSuccess(RE_CreateParentGroup reGetParentGroupCandidate) {
                xlBaseActivity.dismissLoadingDlg();
                // Contacts are refreshed before the chat opens and the activity finishes, so the
                // new group is present in the shared data.
                ContactManger.getInstance().changeParenGroup();
                XLRongYunHelper.startGroupChat(activity, reGetParentGroupCandidate.groupId, contactGroup.getName());
                activity.finish();
                mCall = null;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                xlBaseActivity.dismissLoadingDlg();
                // An empty server message falls back to the fixed text.
                ToastUtil.toastBottom(mContext, TextUtils.isEmpty(errorMsg) ? "加入讨论组失败" : errorMsg);
                mCall = null;
            }
        });
    }

    @Override
    public String getTitleRightText() {
        return "确定";
    }

    @Override
    public String getTitle() {
        return "激活讨论组";
    }
}

/*
 * Shows a single invitation and lets the user accept or decline it. The invitation either arrives
 * as a JSON parameter and is bound directly, or is fetched by inbox id and function type through
 * getMessageDetail. The function type sets the action bar title and decides whether accept or
 * decline goes to the chief request (addChief) or the family request (doFamilyInvite). A
 * successful reply hides both answer areas and shows a joined or denied image. The loading
 * indicator's retry calls onErrorReLoadData, which repeats whichever load path was used.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.model.AddChildEvent;

/**
 * 邀请详情
 */
@XLRouteAnno("family/invite")
public class InviteDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvInfo;
    private ImageView mIvResult;
    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicator;
    /**
     * The invitation being shown. It is set from the "invitationBean" parameter, or replaced by
     * the first fetched item. While it is null, binding shows the error state.
     */
    private MessageList mMessage;
    private View mSlAgree;
    private View mSlDeny;
    /**
     * Filled only for function type "251", from the message's parameters, and passed to addChief
     * on accept or decline.
     */
    private String spaceId;

    private static final String TYPE_INBOXID = "inboxId";
    private static final String TYPE_FUNTYPE = "functionType";
    private static final String TYPE_SPACE_ID = "spaceId";
    /**
     * Both constants are sent as the type argument of either request. The success callbacks
     * compare against TYPE_AGREE to pick the result image.
     */
    private static final String TYPE_AGREE = "1";
    private static final String TYPE_DENY = "0";
    private String inboxId;
    private String funType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        setStatusBarColor(getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // When the activity is opened by inbox id, this may be null until getMessageDetail
        // replaces it.
        mMessage = getJsonNotifyParam("invitationBean", MessageList.class);
        inboxId = getNotifyParam(TYPE_INBOXID);
        funType = getNotifyParam(TYPE_FUNTYPE);

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_notify);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.liv_invite);
        mIvHead = (ImageView) bindView(R.id.iv_head_invite);
        mTvName = (TextView) bindView(R.id.tv_name_invite);
        mTvTime = (TextView) bindView(R.id.tv_time_invite);
        mTvInfo = (TextView) bindView(R.id.tv_info_invite);
        mIvResult = (ImageView) bindView(R.id.iv_result_invite);
        bindViewWithClick(R.id.btn_agree_invite);
        bindViewWithClick(R.id.btn_deny_invite);
        mSlAgree = bindViewWithClick(R.id.sl_agree_invite);
        mSlDeny = bindViewWithClick(R.id.sl_deny_invite);
        // Links the indicator to the rl_invite content area and to this listener, so a retry calls
        // onErrorReLoadData.
        mLoadingIndicator.readyForWork(this,bindView(R.id.rl_invite));
        // An empty inboxId means the message came in the parameters, so it is bound at once and
        // its own type sets the title. Otherwise it is fetched, and the funType parameter sets the
        // title.
        if (TextUtils.isEmpty(inboxId)) {
            bindData();
            setActionBarTitle(mMessage == null ? null : mMessage.getFunctionType());
        } else {
            getMessageDetail(funType, inboxId);
            setActionBarTitle(funType);
        }

    }

    private void setActionBarTitle(String type) {
        String title = null;
        // In the fetch path mMessage is still null here, so spaceId is filled later in
        // getMessageDetail. Types other than "251" and "301" set a null title.
        if ("251".equals(type)) {
            if (mMessage != null) {
                spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);
            }
            title = "邀请主创成员";
        } else if ("301".equals(type)) {
            title = "邀请家长";
        }
        mXLActionbarLayout.setTitle(title);
    }

    private void bindData() {
        if (mMessage == null) {
            mLoadingIndicator.error();
            return;
        }
        ImageManager.bindImage(mIvHead, mMessage.getIcon());
        if (!CommonUtil.isEmpty(mMessage.getTitle())) {
            // Only the first title element is shown.
            mTvName.setText(mMessage.getTitle().get(0).getContext());
        }
        mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
        // The content list is turned into an HTML string, then into styled text for the view.
        mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));
    }


    private void doFamilyInvite(final String notifyId, final String type) {
        displayLoadingDlg(R.string.notify_sending);
        // The V2 callback reports failures with both an error code and a message. The code is
        // passed to the toast with a fallback text.
        Api.ready.doFamilyInvite(notifyId, type).requestV2(new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The child list is refreshed only for parent accounts. AddChildEvent is posted
                // once that lookup calls back, whether or not isSuccess is true.
                if (LoginManager.getInstance().isParent()) {//只有家长的时候才刷新
                    LoginManager.getInstance()
                            .getChildListByOpenApi(InviteDetailActivity.this, LoginManager.getInstance().getChildrenStudentId(), new LoginManager.OnGetChildrenCallBack() {
                                @Override
                                public void onGetChildren(boolean isSuccess, String currentChildId, String currentChildName) {
                                    RxBusManager.getInstance().post(new AddChildEvent());
                                }
                            });

                }
                // INVISIBLE rather than GONE keeps the layout space, so the result image appears
                // without shifting other views.
                mSlAgree.setVisibility(View.INVISIBLE);
                mSlDeny.setVisibility(View.INVISIBLE);
                mIvResult.setVisibility(View.VISIBLE);
                if (TYPE_AGREE.equals(type)) {
                    ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                    mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                    // Only the family accept path opens the success dialog. The chief path shows
                    // just the toast.
                    showSuccessDialog();
                } else {
                    mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                }
                // Runs after every successful family reply, accept or decline alike.
                UserLimitManager.getInstance().resetLimitTime();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "请求失败");
            }
        });
    }

    public void doChiefInvite(String spaceId, final String type, String notifyId) {
        displayLoadingDlg(R.string.notify_sending);
        // This request uses the older callback, whose failure carries only a message.
        Api.ready.addChief(spaceId, type, notifyId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mSlAgree.setVisibility(View.INVISIBLE);
                mSlDeny.setVisibility(View.INVISIBLE);
                mIvResult.setVisibility(View.VISIBLE);
                if (TYPE_AGREE.equals(type)) {
                    ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                    mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                } else {
                    mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    private void showSuccessDialog() {
        View view = View.inflate(this, R.layout.dailog_join_success, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final Dialog dialog = builder.create();
        view.findViewById(R.id.bt_close_dailog_join_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.safeClose(dialog);
            }
        });
        // The dialog is placed at the top center, 150dp down. It is shown only when its window and
        // attributes exist; otherwise it is built but never displayed.
        Window window = dialog.getWindow();
        if (window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            attributes.y = DisplayUtil.dip2px(150);

            window.setAttributes(attributes);
            dialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // The type is checked in both the route parameter and the loaded message, because either
        // one may be the only source.
        String messageType = mMessage == null ? null : mMessage.getFunctionType();
        switch (v.getId()) {
            case R.id.btn_agree_invite:
                // "251" in either source wins and sends the chief request. Otherwise "301" in
                // either source sends the family request. Any other type does nothing. Example:
                // funType "301" and message type "251" go to doChiefInvite.
                if (!"251".equals(funType) && !"251".equals(messageType)) {
                    if ("301".equals(funType) || "301".equals(messageType)) {
                        doFamilyInvite(getNotifyId(), TYPE_AGREE);
                    }
                } else {
                    doChiefInvite(spaceId, TYPE_AGREE, getNotifyId());
                }
                break;
            case R.id.btn_deny_invite:
                // Decline checks the types in the same order as accept, so one invitation always
                // goes to the same endpoint for both answers.
                if ("251".equals(funType) || "251".equals(messageType)) {
                    doChiefInvite(spaceId, TYPE_DENY, getNotifyId());
                } else if ("301".equals(funType) || "301".equals(messageType)) {
                    doFamilyInvite(getNotifyId(), TYPE_DENY);
                }
                break;
            // The left title image closes the screen without answering.
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    public void getMessageDetail(String functionType, String inboxId) {
        Api.ready.inviteDetail(functionType, inboxId).requestV2(this, new ReqCallBackV2<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList res) {
                // An empty or missing list is treated as a load failure, and the error state
                // offers a retry.
                ArrayList<MessageList> messageList = res.getMessageList();
                if (CommonUtil.isEmpty(messageList)) {
                    mLoadingIndicator.error();
                    return;
                }
                // Only the first returned message is used, and it replaces any message taken from
                // the parameters.
                mMessage = messageList.get(0);
                mLoadingIndicator.success();
                ImageManager.bindImage(mIvHead, mMessage.getIcon());
                if (!CommonUtil.isEmpty(mMessage.getTitle())) {
                    mTvName.setText(mMessage.getTitle().get(0).getContext());
                }
                // spaceId is taken here because setActionBarTitle ran before this message existed.
                if ("251".equals(mMessage.getFunctionType())) {
                    spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);
                }
                mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
                mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // The failure callback receives the message first and the code second, and passes
                // both on to the indicator.
                mLoadingIndicator.error(errorMessage, errorCode);
            }
        });
    }

    /**
     * Reload repeats the network request when an inbox id is present; otherwise it rebinds the
     * message already held.
     */
    @Override
    public void onErrorReLoadData() {
        // A non-empty inbox id means the earlier failure was the fetch, so the request is sent
        // again. Without one, bindData runs again and returns to the error state if mMessage is
        // still null.
        if (!TextUtils.isEmpty(inboxId)) {
            getMessageDetail(funType, inboxId);
            return;
        }
        bindData();
    }

}

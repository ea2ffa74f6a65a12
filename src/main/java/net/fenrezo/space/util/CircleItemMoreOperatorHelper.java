/*
 * Builds a popup menu of actions for one circle post, anchored on a view, and runs the action the
 * user picks. showOperateMenu chooses the options from the login role and the post's flags, then
 * dispatches each menu key. Collect runs at once. Delete and essence go through the shared alert
 * confirmation, top and untop through their own dialogs, ban goes to the supplied BanHelper, and
 * report posts an RxBus event. Network actions show a loading dialog through the activity or else
 * the fragment, tie the request to that lifecycle owner, and on success broadcast events so other
 * screens can update.
 */
package net.fenrezo.space.util;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleItemMoreOperatorHelper {
    /**
     * These keys are both the menu option keys and the switch labels in the click handlers, so
     * each must stay distinct or two options would run the same branch.
     */
    private static final String CMD_REPORT_POST = "CMD_REPORT_POST";
    private static final String CMD_POST_TOP = "CMD_POST_TOP";

    private static final String CMD_COLLECT = "CircleNewDetailActivity.COLLECT";
    private static final String CMD_DELETE_POST = "CircleNewDetailActivity.POST";
    private static final String CMD_ESSENCE_POST = "CircleNewDetailActivity.ESSENCE";
    private static final String CMD_BAN_POST = "CircleNewDetailActivity.BAN";

    /**
     * mPostInfoDetail supplies the poster's user id and the post status, while mPostInfo supplies
     * the per-post flags; setTop and cancelTop write the top flag back into mPostInfo.
     */
    @NonNull
    private final RE_PostDetail.PostDetailBean mPostInfoDetail;
    @NonNull
    private final RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;
    @NonNull
    private final View mAnchorView;

    /**
     * When both are non-null the activity wins for the loading dialog and the lifecycle owner;
     * when both are null no loading dialog is shown.
     */
    @Nullable
    private final XLBaseActivity mActivity;
    @Nullable
    private final XLBaseFragment mFragment;

    public CircleItemMoreOperatorHelper(@NonNull RE_PostDetail.PostDetailBean postDetailBean, @NonNull RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean, @NonNull View anchorView, @Nullable XLBaseActivity activity,
            @Nullable XLBaseFragment fragment) {
        this.mPostInfoDetail = postDetailBean;
        this.mPostInfo = postInfoBean;
        this.mAnchorView = anchorView;
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    public void showOperateMenu(@NonNull BanHelper banHelper) {
        // Both stay empty unless the essence option is added below, and are only read when that
        // option is clicked.
        String alertTip = "";
        String postMark = "";
        List<KeyValuePair> operatorList = new ArrayList<>(1);
        // 不是校领导，不是教育局管理员
        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isSchoolManager()) {
            if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                operatorList.add(new KeyValuePair(CMD_COLLECT, "收藏"));
            } else {
                operatorList.add(new KeyValuePair(CMD_COLLECT, "取消收藏"));
            }
        }

        // 未删除
        if (!isHadPostDeleted()) {
            // The essence toggle needs isSetMark to be one. For example, mark "1" shows "set
            // essence" and stores "2" to send on confirm, while mark "2" shows "cancel essence"
            // and stores "1".
            if (CommonUtil.isOne(mPostInfo.getIsSetMark())) {
                if (!"2".equals(mPostInfo.getMark())) {
                    operatorList.add(new KeyValuePair(CMD_ESSENCE_POST, "设为精华"));
                    // 设为精华
                    alertTip = getString(R.string.set_essence);
                    postMark = "2";
                } else {
                    // 取消精华
                    alertTip = getString(R.string.cancel_essence);
                    postMark = "1";
                    operatorList.add(new KeyValuePair(CMD_ESSENCE_POST, "取消精华"));
                }
            }

            // canTop decides whether the option exists; isTop decides which label it gets.
            if (canTop()) {
                if (isTop()) {
                    operatorList.add(new KeyValuePair(CMD_POST_TOP, "取消置顶"));
                } else {
                    operatorList.add(new KeyValuePair(CMD_POST_TOP, "置顶"));
                }
            }

            // Delete is offered only when the post info's isDelete flag is one.
            if (CommonUtil.isOne(mPostInfoDetail.getPostInfo().getIsDelete())) {
                operatorList.add(new KeyValuePair(CMD_DELETE_POST, "删除"));
            }

            // Report is hidden only when the poster's user id matches the logged-in user.
            if (!CommonUtil.equals(mPostInfoDetail.getUserId(), LoginManager.getInstance().getUserId())) {
                operatorList.add(new KeyValuePair(CMD_REPORT_POST, "举报"));
            }

            // 如果允许禁言,且发布人不是自己
            if (canBan() && !CommonUtil.isOne(mPostInfo.getIsMyself())) {
                operatorList.add(new KeyValuePair(CMD_BAN_POST, "禁言"));
            }
        }
        // The anonymous listener can only capture effectively final locals, so the values are
        // copied here.
        final String alertTipx = alertTip;
        final String postMarkx = postMark;
        new XLMenuPopup.Builder(mAnchorView.getContext(), mAnchorView).setOptionList(operatorList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                switch (key) {
                    case CMD_COLLECT:
                        collectPost();
                        break;

                    case CMD_DELETE_POST:
                        // The mark argument is passed but unused on the delete branch of alert.
                        alert(key, getString(R.string.confrim_delete_post), postMarkx);
                        break;
                    case CMD_ESSENCE_POST:
                        alert(key, alertTipx, postMarkx);
                        break;
                    case CMD_POST_TOP:
                        // The top flag is read again at click time, so it reflects any change made
                        // by an earlier setTop or cancelTop on this helper.
                        if (isTop()) {
                            cancelTop();
                        } else {
                            setTop();
                        }

                        break;
                    case CMD_BAN_POST:
                        banHelper.showBanPopup(mPostInfoDetail.getUserId(), 1, mPostInfo.getPostId(), null);
                        break;
                    case CMD_REPORT_POST:
                        RxBusManager.getInstance().post(new CircleReportEvent(mPostInfo.getPostId(), 1));
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }

    /**
     * Shows a confirmation titled with content; only a confirm on the delete or essence key
     * triggers a request, and cancelling does nothing.
     */
    private void alert(final String key, String content, final String mark) {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView).setTitle(content).setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean confirm) {
                if (confirm) {
                    switch (key) {
                        case CMD_DELETE_POST:
                            deletePost();
                            break;
                        case CMD_ESSENCE_POST:
                            setMark(mark);
                            break;
                        default:
                            break;
                    }
                }
            }
        }).build().show();
    }

    /**
     * Sends the chosen mark to the server; on success the same CirCleEssenceEvent, carrying the
     * post id and mark, goes out on both RxBus and EventBus.
     */
    private void setMark(String mark) {
        // Read once, before the request, so the callback and the event use the same id.
        final String postId = mPostInfoDetail.getPostInfo().getPostId();
        displayLoading("正在加载中...");
        Api.ready.setMark(postId, mark).requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Both callbacks dismiss the loading dialog first, so it never stays up after a
                // response.
                dismissLoading();

                final CirCleEssenceEvent event = new CirCleEssenceEvent(postId);
                event.setMark(mark);

                RxBusManager.getInstance().post(event);
                EventBusManager.post(event);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoading();
                ToastUtil.xToast(errorMsg, "操作失败");
            }
        });
    }

    private void deletePost() {
        displayLoading("正在删除...");
        // On success a CircleDeleteEvent with the post id and its range (converted by
        // ConvertUtil.toIntForServer) goes on EventBus, and a refresh event and a count update go
        // on RxBus.
        CircleUtils.genDeleteCircleCall(mPostInfo.getPostId()).requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoading();
                ToastUtil.xToastGreen("删除成功");

                EventBusManager.post(new CircleDeleteEvent(mPostInfo.getPostId(), ConvertUtil.toIntForServer(mPostInfo.getRange())));
                // 通知页面刷新列表
                RxBusManager.getInstance().post(new ActRefreshEvent(1007));
                RxBusManager.getInstance().post(new UpdateCountEvent());
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoading();
                ToastUtil.xToast(errorMsg, "删除失败");
            }
        });
    }

    /**
     * The same collect call is used to add and to remove a collection; the outcome shown is
     * inferred locally.
     */
    private void collectPost() {
        displayLoading("处理中...");
        Api.ready.collect(mPostInfo.getPostId()).requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoading();

                final CollectChangeEvent event = new CollectChangeEvent(mPostInfo.getPostId());

                // The collect status is read when the response arrives and is not changed here.
                // Status zero means the post was just collected (cancelCollect false); any other
                // value means it was un-collected (cancelCollect true).
                if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                    ToastUtil.xToastGreen("收藏成功");
                    event.setCancelCollect(false);
                } else {
                    ToastUtil.xToastGreen("已取消收藏");
                    event.setCancelCollect(true);
                }

                EventBusManager.post(event);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoading();
                ToastUtil.xToast(errorMsg, "操作失败");
            }
        });
    }

    /**
     * Asks for confirmation with a message that depends on the space type, then pins the post in
     * its space.
     */
    private void setTop() {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView).setTitle("置顶动态").setContent(setTopMsg()).setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean confirm) {
                if (confirm) {
                    displayLoading("处理中...");
                    Api.ready.setTop(mPostInfo.getPostId(), mPostInfo.getSpaceId()).requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoading();

                            ToastUtil.xToastGreen("置顶成功");
                            // Setting the flag to "1" makes the next menu label the option "cancel
                            // top" and routes its click to cancelTop.
                            mPostInfo.setTop("1");

                            EventBusManager.post(new PostTopChangeEvent(mPostInfo.getPostId(), mPostInfo.getSpaceId(), true));
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            dismissLoading();
                            ToastUtil.xToast(errorMsg, "置顶失败");
                        }
                    });
                }
            }
        }).build().show();
    }

    /**
     * Space type "8" gets the message that the pin replaces the one already pinned; every other
     * type gets the message that up to five posts stay pinned and the oldest is replaced beyond
     * five.
     */
    private String setTopMsg() {
        if (CommonUtil.equals(SpaceUtils.getSpaceTypeById(mPostInfo.getSpaceId()), "8")) {
            return "动态置顶后，会在第一条动态处显示，并会替换已置顶的动态";
        }
        return "动态置顶后，会在当前页面顶部显示，最多可置顶五条动态，超过五条自动替换置顶最早的动态";
    }

    /**
     * Mirrors setTop: confirm, request, then reset the local flag to "0" and post a
     * PostTopChangeEvent with false.
     */
    private void cancelTop() {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView).setTitle("取消置顶").setContent("取消置顶后动态会回到原来位置").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean confirm) {
                if (confirm) {
                    displayLoading("处理中...");
                    Api.ready.cancelTop(mPostInfo.getPostId(), mPostInfo.getSpaceId()).requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoading();

                            ToastUtil.xToastGreen("取消置顶成功");
                            mPostInfo.setTop("0");
                            EventBusManager.post(new PostTopChangeEvent(mPostInfo.getPostId(), mPostInfo.getSpaceId(), false));
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            dismissLoading();
                            ToastUtil.xToast(errorMsg, "取消置顶失败");
                        }
                    });
                }
            }
        }).build().show();
    }

    /**
     * 0为已删除
     */
    private boolean isHadPostDeleted() {
        return CommonUtil.isZero(mPostInfoDetail.getStatus());
    }

    private boolean canBan() {
        // Ban is allowed only when isBannedTalk is one; showOperateMenu also requires that the
        // post is not the user's own.
        return CommonUtil.isOne(mPostInfo.getIsBannedTalk());
    }

    private boolean canTop() {
        return mPostInfo.isTop();
    }

    private boolean isTop() {
        return CommonUtil.isOne(mPostInfo.getTop());
    }

    private String getString(@StringRes int resId) {
        // Resources come from the anchor view, so this works whether the helper has an activity, a
        // fragment or neither.
        return mAnchorView.getResources().getString(resId);
    }

    private void displayLoading(String msg) {
        if (mActivity != null) {
            mActivity.displayLoadingDlg(msg);
        } else if (mFragment != null) {
            mFragment.displayLoadingDlg(msg);
        }
    }

    private void dismissLoading() {
        if (mActivity != null) {
            mActivity.dismissLoadingDlg();
        } else if (mFragment != null) {
            mFragment.dismissLoadingDlg();
        }
    }

    private LifecycleOwner getLifecycleOwner() {
        // Returns the fragment when there is no activity, so with both null the request receives a
        // null owner.
        return mActivity == null ? mFragment : mActivity;
    }
}

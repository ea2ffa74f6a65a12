/*
 * Runs a join or exit action for one space when any registered view is clicked. The current
 * attention and apply flags decide the path: a non-member who may apply sends a join request,
 * while a member gets a one-item menu that leads to a confirmation and an exit request. Results
 * are broadcast as SpaceJoinEvent on the event bus. The helper never changes its own flags, so
 * callers update them through the setters. An optional listener hears onLoading and onComplete
 * around the join request.
 */
package net.fenrezo.space.util;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.RE_delAttention;

/**
 * 关注和退出空间
 */

public class SelfSpaceJoinHelper implements View.OnClickListener {
    private static final String APPLY_STATUS_ACCESS = "1";//通过审核
    private static final String APPLY_STATUS_IN = "2";//审核中
    private String spaceId;
    private static final String SPACE_EXIT = "SPACE_EXIT";
    private ISelfSpaceJoinInterface mISelfSpaceJoinInterface;
    private String attention, isCanApply;
    /**
     * Static and filled once by the static block below, so every instance shows the same single
     * exit option.
     */
    private static ArrayList<KeyValuePair> mPairArrayList = new ArrayList<>();
    private LifecycleOwner mLifecycleOwner;

    static {
        mPairArrayList.add(new KeyValuePair(SPACE_EXIT, "退出"));
    }

    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner, String attention, String isCanApply, String spaceId) {
        mLifecycleOwner = lifecycleOwner;
        this.attention = attention;
        this.isCanApply = isCanApply;
        this.spaceId = spaceId;
    }

    /**
     * These shorter constructors leave the flags unset, and this one leaves the space id unset
     * too, until the matching setters are called. onClick acts only on the flag values it finds at
     * that point.
     */
    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner, String spaceId) {
        mLifecycleOwner = lifecycleOwner;
        this.spaceId = spaceId;
    }

    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }


    public void registerView(View... views) {
        for (View view : views) {
            // Null entries are skipped, so callers may pass views that are absent from the layout.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Only two combinations act: attention "0" with isCanApply "1" applies, and attention "1"
        // opens the exit menu. Any other values, such as attention "0" with isCanApply "0", make
        // the click do nothing.
        if (CommonUtil.equals(attention,"0") && CommonUtil.equals(isCanApply, "1")) {
            applyJoin();
        } else if (CommonUtil.equals(attention,"1")) {
            new XLMenuPopup.Builder(v.getContext(), v)
                    .setOptionList(mPairArrayList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {

                        @Override
                        public void onMenuClick(String value, String text) {
                            // The menu holds only the exit entry, so SPACE_EXIT is the only value
                            // acted on.
                            switch (value) {
                                case SPACE_EXIT:
                                    delAttention(v);
                                    break;
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void applyJoin() {
        if (mISelfSpaceJoinInterface != null) {
            // Called before the request is sent. Each reply path below calls onComplete exactly
            // once, so listeners can pair the two calls.
            mISelfSpaceJoinInterface.onLoading();
        }
        Api.ready.applyJoin(spaceId)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_SpaceJoinApply>() {
                    @Override
                    public void onReqSuccess(RE_SpaceJoinApply result) {
                        if (result.getWrapper() == null) {
                            // A reply without a wrapper goes through the failure path with an
                            // empty code and message, so onComplete and the error toast still
                            // happen.
                            onReqFailed("", "");
                            return;
                        }
                        if (mISelfSpaceJoinInterface != null) {
                            mISelfSpaceJoinInterface.onComplete();
                        }
                        // Status "1" is broadcast as join state "1", and status "2" is broadcast
                        // as "4". Any other status ends the loading state but posts no event.
                        if (CommonUtil.equals(result.getWrapper().getStatus(), APPLY_STATUS_ACCESS)) {
                            EventBusManager.post(new SpaceJoinEvent(spaceId, "1"));
                        } else if (CommonUtil.equals(result.getWrapper().getStatus(), APPLY_STATUS_IN)) {
                            EventBusManager.post(new SpaceJoinEvent(spaceId, "4"));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (mISelfSpaceJoinInterface != null) {
                            mISelfSpaceJoinInterface.onComplete();
                        }
                        ToastUtil.xToast(errorCode, "网络错误!");
                    }
                });
    }

    private void delAttention(View v) {
        new XLAlertPopup.Builder(v.getContext(), v)
                .setContent("确定退出该空间？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View anchorView, boolean isPositiveClick) {
                        // Only the positive button sends the exit request. Cancelling just closes
                        // the popup.
                        if (isPositiveClick) {
                            Api.ready.delAttention(spaceId)
                                    .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_delAttention>() {
                                        @Override
                                        public void onReqSuccess(RE_delAttention result) {
                                            // The posted event carries the attention and apply
                                            // values returned by the server, so listeners take the
                                            // new state from the reply rather than from fixed
                                            // values.
                                            EventBusManager.post(new SpaceJoinEvent(spaceId, result.attentionStatus, result.isCanApply));
                                        }

                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            ToastUtil.xToast("退出失败");
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setIsCanApply(String isCanApply) {
        this.isCanApply = isCanApply;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getIsCanApply() {
        return isCanApply;
    }

    public String getAttention() {
        return attention;
    }

    public void setISelfSpaceJoinInterface(ISelfSpaceJoinInterface ISelfSpaceJoinInterface) {
        mISelfSpaceJoinInterface = ISelfSpaceJoinInterface;
    }

    public interface ISelfSpaceJoinInterface {
        void onLoading();

        void onComplete();
    }
}

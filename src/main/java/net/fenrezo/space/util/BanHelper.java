/*
 * Shows a popup for banning a user for a chosen duration. The duration options are requested until
 * one load succeeds, then kept in mArgument, either loaded ahead through prepare or on the first
 * showBanPopup; the popup is built once they arrive. showBanPopup stores the target user and
 * relation fields, and the ban button reads them when clicked, so each call retargets an already
 * built popup. Picking a grid cell only marks it; the ban request goes out when the ban button is
 * pressed, and a toast reports the result.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BanAdapter;
import net.fenrezo.space.model.re.RE_GetBannedHour;

public class BanHelper {

    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Caller-supplied anchor used to position the popup; the popup's inflated content is held in a
     * separate local variable of the same name.
     */
    private View rootView;
    /**
     * Ban duration options, null until getBannedHour succeeds. It serves both as the cache check
     * and as the grid's data.
     */
    private String[] mArgument;
    private String banUserId;
    private int relationType;
    private String relationId;
    private String evaluationId;

    public BanHelper(View rv, Context context) {
        rootView = rv;
        mContext = context;
    }

    /**
     * Loads the durations and builds the popup without showing it. Failures here give no toast,
     * because the toast appears only when isNeedShow is true.
     */
    public void prepare() {
        getArgument(false);
    }

    public void showBanPopup(String userId, int type, String id, String eId) {
        banUserId = userId;
        relationType = type;
        relationId = id;
        evaluationId = eId;
        // With no popup yet, this loads or reuses the durations and shows the popup once it is
        // built. Otherwise the existing popup is shown only if it is not already visible, and it
        // uses the fields just stored.
        if (mPopupWindow == null) {
            getArgument(true);
        } else {
            if (!mPopupWindow.isShowing()) {
                showPop();
            }
        }
    }

    private void showPop() {
        // Passes PopWindowUtils.safePopWindow a callback that centers the popup in the anchor's
        // window.
        PopWindowUtils.safePopWindow(mContext, rootView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Each call creates a new adapter and popup and replaces mPopupWindow.
     */
    private void initPopWindow(boolean isNeedShow) {
        final BanAdapter adapter = new BanAdapter(mContext, mArgument);
        View rootView = View.inflate(mContext, R.layout.pop_window_ban, null);
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvBan = (TextView) rootView.findViewById(R.id.tv_ban);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        GridView gvBan = (GridView) rootView.findViewById(R.id.gv_ban);
        UIUtils.trySetRippleBg(tvBan);
        UIUtils.trySetRippleBg(tvCancel);

        gvBan.setAdapter(adapter);
        gvBan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the selection; the duration is read from the adapter when the ban
                // button is pressed.
                adapter.setPosition(i);
                adapter.notifyDataSetChanged();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        tvBan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup first, then sends the ban using the fields from the latest
                // showBanPopup call and the adapter's selected duration string.
                mPopupWindow.dismiss();
                banUser(banUserId, adapter.getBanHourString(), relationType, relationId, evaluationId);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, true);
        if (isNeedShow) {
            showPop();
        }
    }

    private void banUser(String userId, String banHour, int relationType, String relationId, String evaluationId) {
        Api.ready.banUser(userId, banHour, relationType, relationId, evaluationId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.shortShow(mContext, "禁言成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMsg) ? "禁言失败" : errorMsg);
            }
        });
    }


    /**
     * With cached durations, the popup is built at once; otherwise they are requested first and
     * the popup is built on success.
     */
    private void getArgument(final boolean isNeedShow) {
        if (mArgument == null) {
            Api.ready.getBannedHour().request(new ReqCallBack<RE_GetBannedHour>() {
                @Override
                public void onReqSuccess(RE_GetBannedHour result) {
                    mArgument = result.wrapper;
                    // A success with no duration list goes to onReqFailed, so it is handled like a
                    // failed request and no popup is built.
                    if (mArgument == null) {
                        onReqFailed("获取禁言时长失败");
                        return;
                    }
                    initPopWindow(isNeedShow);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    if (isNeedShow)
                        ToastUtil.shortShow(mContext, TextUtils.isEmpty(errorMsg) ? "获取禁言时长失败" : errorMsg);

                }
            });
        } else {
            initPopWindow(isNeedShow);
        }
    }

}

/*
 * Static helpers for the home page. The birthday-reward flow fetches reward info behind a loading
 * dialog, then opens a dialog whose button sends the claim request. The daily sign-in dialog
 * creates an adapter, a recycler helper and a button, and passes them through
 * queryAndShowSignInDetail and doTodaySignIn. Both responses feed the single update method
 * updateSignInDialogUi, so list, button and flag always come from one response. The rest are small
 * view helpers: trace filtering by type, score labels, notice priority badges and the notice class
 * list.
 */
package net.fenrezo.xuelets.app.user.homepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.adapter.SignInAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.GetBirthdayRewardSuccessEvent;
import net.fenrezo.xuelets.app.user.homepage.model.RE_BirthdayRewardInfo;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.util.Api;

import fenrezo.android.ui.ProgressLoadingButton;

public class HomePageUtil {

    /**
     * hasGot sets the starting state: when true the button is disabled and already shows the
     * claimed label. A successful claim moves it into that same state and posts
     * GetBirthdayRewardSuccessEvent. The dialog stays open and closes only from the close icon.
     */
    public static void showBirthdayReward(final XLBaseFragment baseFragment, int cloudCount, boolean hasGot) {
        final XLDialog xlDialog = new XLDialog(baseFragment.getMyContext(), R.style.dialog);
        xlDialog.setContentView(R.layout.us_dialog_birthday_reward);
        ((TextView) xlDialog.findViewById(R.id.tv_birthday_reward_cloud_count)).setText("x" + cloudCount);
        final TextView tvGetReward = (TextView) xlDialog.findViewById(R.id.tv_birthday_reward_get);
        ImageView ivClose = (ImageView) xlDialog.findViewById(R.id.iv_birthday_reward_close);
        tvGetReward.setText(hasGot ? "已领取" : "领取");
        tvGetReward.setEnabled(!hasGot);
        tvGetReward.setTextColor(hasGot ? 0xFFFFFFFF : 0xFFFF5D24);
        tvGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure only errorMsg is toasted and the button stays enabled, so the user
                // can tap again to retry.
                Api.ready.getBirthdayReward()
                        .requestV2(baseFragment, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result reStuInfo) {
                                tvGetReward.setText("已领取");
                                tvGetReward.setEnabled(false);
                                tvGetReward.setTextColor(0xFFFFFFFF);
                                EventBusManager.post(new GetBirthdayRewardSuccessEvent());
                            }

                            @Override
                            public void onReqFailed(String errorMsg, String showMsg) {
                                ToastUtil.xToast(errorMsg);
                            }
                        });
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xlDialog.dismiss();
            }
        });
        xlDialog.show();
    }

    /**
     * The loading dialog is dismissed first in both callbacks, so it never outlives the request.
     * On success, wrapper.integral becomes the reward count and wrapper.isHas() the claimed flag
     * for a new reward dialog.
     */
    public static void getBirthdayRewardInfo(final XLBaseFragment baseFragment) {
        baseFragment.displayLoadingDlg();
        Api.ready.getBirthdayRewardInfo()
                .requestV2(baseFragment, new ReqCallBackV2<RE_BirthdayRewardInfo>() {
                    @Override
                    public void onReqSuccess(RE_BirthdayRewardInfo reStuInfo) {
                        baseFragment.dismissLoadingDlg();
                        showBirthdayReward(baseFragment, reStuInfo.wrapper.integral, reStuInfo.wrapper.isHas());
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String showMsg) {
                        baseFragment.dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg);
                    }
                });
    }

    /**
     * Builds the sign-in dialog and wires the sign-in, close and error-reload actions to the same
     * adapter, helper and button. It shows the dialog and then starts the first detail query. No
     * fields hold this state; every later call receives these three objects as arguments.
     */
    public static void readyForSignInDialog(final XLBaseActivity context) {
        final XLDialog xlDialog = new XLDialog(context, R.style.dialog);
        xlDialog.setContentView(R.layout.us_dialog_sign_in);
        final SignInAdapter adapter = new SignInAdapter();
        final ProgressLoadingButton btnSignIn = (ProgressLoadingButton) xlDialog.findViewById(R.id.tv_sign_in_submit);
        XLRecyclerView rvDetail = (XLRecyclerView) xlDialog.findViewById(R.id.rv_sign_in_detail);
        // The list gets a fixed height of 236dp, converted to pixels so its size stays the same
        // across screen densities.
        rvDetail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , DisplayUtil.dip2px(236)));

        final XLRecyclerViewHelper helper = new XLRecyclerViewHelper(rvDetail, adapter, context);
        Window window = xlDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Setting the window width to MATCH_PARENT overrides the width from the dialog style, so
        // the dialog spans the screen horizontally.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTodaySignIn(context, btnSignIn, helper, adapter);
            }
        });
        xlDialog.findViewById(R.id.iv_sign_in_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xlDialog.dismiss();
            }
        });
        rvDetail.setAdapter(adapter);
        // A failed load puts the list in its error state. Reloading from there runs the same query
        // again.
        rvDetail.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryAndShowSignInDetail(helper, adapter, btnSignIn);
            }
        });
        xlDialog.show();
        // Until this query answers, the button keeps its layout state, so an early tap still
        // reaches doTodaySignIn, which relies on the server response to update.
        queryAndShowSignInDetail(helper, adapter, btnSignIn);
    }

    public static void updateSignInDialogUi(ProgressLoadingButton btnSignIn, XLRecyclerViewHelper
            helper, SignInAdapter adapter, RE_SignInDetail.WrapperBean data) {

        // Adapter state is set before the list goes to the helper, so rows bind with the current
        // day count and today flag.
        adapter.setSignedDays(data.day);
        adapter.setTodaySigned(data.isTodaySigned());
        // One flag drives the background, the enabled state and the label together, so the button
        // cannot show as signed while still accepting taps.
        btnSignIn.setDefaultBackgroundColor(btnSignIn.getResources().getColor(data.isTodaySigned() ? R.color
                .color_999999 : R.color.color_ff8b28));
        btnSignIn.setEnabled(!data.isTodaySigned());
        btnSignIn.setNormalText(data.isTodaySigned() ? "已签到，明天再来吧" : "签到");

        // The list is handed over last so its rows bind with the day count and today flag set
        // above.
        helper.handleDataSuccess(data.detailList);
    }

    /**
     * The request runs through recyclerViewHelper.query, so loading and error display belong to
     * the list. A failure goes to handleDataFail, and its reload listener calls this method again.
     */
    public static void queryAndShowSignInDetail(final XLRecyclerViewHelper recyclerViewHelper, final SignInAdapter adapter, final ProgressLoadingButton
            btnSignIn) {
        recyclerViewHelper.query(Api.ready.querySignInDetail(), new ReqCallBackV2<RE_SignInDetail>() {
            @Override
            public void onReqSuccess(RE_SignInDetail reSignInDetail) {
                updateSignInDialogUi(btnSignIn, recyclerViewHelper, adapter, reSignInDetail.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String showMsg) {
                recyclerViewHelper.handleDataFail(errorMsg, showMsg);
            }
        });
    }

    public static void doTodaySignIn(final XLBaseActivity activity, final ProgressLoadingButton
            btnSignIn, final XLRecyclerViewHelper helper, final SignInAdapter adapter) {

        // Taps while a sign-in request is in flight are dropped, so only one request runs at a
        // time.
        if (btnSignIn.isLoading()) {
            return;
        }
        btnSignIn.startLoading();
        // stopLoading is called first in both callbacks, so the button always leaves its loading
        // state. The success body has the same RE_SignInDetail shape as the detail query, so the
        // dialog refreshes without a second request.
        Api.ready.doTodaySignIn().requestV2(activity, new ReqCallBackV2<RE_SignInDetail>() {
            @Override
            public void onReqSuccess(RE_SignInDetail reResult) {
                btnSignIn.stopLoading();
                updateSignInDialogUi(btnSignIn, helper, adapter, reResult.wrapper);
                // 签到成功之后隐藏红点
                RedPointManager.getInstance().disableAndUpdateRedNode("R_SIGN");
            }

            @Override
            public void onReqFailed(String errorMsg, String showMsg) {
                btnSignIn.stopLoading();
                // Unlike the birthday flow, both errorMsg and showMsg are passed to the toast
                // helper.
                ToastUtil.toastOnError(errorMsg, showMsg);
            }
        });
    }

    /**
     * Unknown types are removed in place through the iterator, and the same list object is
     * returned, so the caller's list changes too. A null or empty list is returned untouched.
     * Example: types [EXAM, "FOO", NOTICE] leave [EXAM, NOTICE].
     */
    public static List<TraceDTO> filterAvailableType(List<TraceDTO> traces) {
        if (CommonUtil.isEmpty(traces)) {
            return traces;
        }
        Iterator<TraceDTO> it = traces.iterator();
        while (it.hasNext()) {
            TraceDTO trace = it.next();
            String type = trace.type;
            boolean isShow = false;
            for (String t : HomePageConstant.TRACE_TYPE_ARR) {
                if (CommonUtil.equals(t, type)) {
                    isShow = true;
                    break;
                }
            }
            if (!isShow) {
                it.remove();
            }
        }
        return traces;
    }

    public static String getScoreDesc(String score) {
        String desc;
        // Only the exact values 6 to 10 get a named tier. Any other result, including values above
        // 10, gets the default label. Example: "8" gives "一本大学".
        switch (ConvertUtil.toInt(score)) {
            case 10:
                desc = "清华北大";
                break;
            case 9:
                desc = "重点大学";
                break;
            case 8:
                desc = "一本大学";
                break;
            case 7:
                desc = "二本大学";
                break;
            case 6:
                desc = "三本大学";
                break;
            default:
                desc = "榜上无名";
                break;
        }
        return desc;
    }

    public static void setNoticeLevel(TextView levelView, int level) {
        int backgroundColor;
        String levelDesc;
        // Levels 1 and 2 have their own colour and label. Every other value, including 0 and
        // negatives, gets the default style.
        switch (level) {
            case 1:
                backgroundColor = 0xFFEC1E1E;
                levelDesc = "紧急";
                break;
            case 2:
                backgroundColor = 0xFFFFAC00;
                levelDesc = "重要";
                break;
            default:
                backgroundColor = 0xFF12B067;
                levelDesc = "普通";
                break;
        }
        // The text colour is set on every call, whatever the level, so a recycled view never keeps
        // an earlier colour.
        levelView.setTextColor(0xFFFFFFFF);
        levelView.setText(levelDesc);
        levelView.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(backgroundColor)
                .setAllRoundDp(3)
                .build());
    }

    public static void showNoticeClassNameDialog(Context context, View anchor, List<String> classNames) {
        // A null, empty or single-item list shows nothing, so callers can call this
        // unconditionally. The same one-item limit decides the styling in setNoticeClassTextView.
        if (CommonUtil.isEmpty(classNames) || classNames.size() == 1) {
            return;
        }

        StringBuilder buf = new StringBuilder();
        for (String className : classNames) {
            // Each name is prefixed with the separator and the leading one is deleted afterwards.
            // Example: [A, B] builds "、A、B", which becomes "A、B".
            buf.append("、").append(className);
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(0);
        }

        new XLAlertPopup.Builder(context, anchor)
                .setContent(buf.toString())
                .setTitle("班级列表")
                .setPositiveText("知道了")
                .build()
                .show();
    }

    /**
     * Uses the same threshold as showNoticeClassNameDialog. With zero or one class the text gets
     * one colour and no drawable. With more, it gets another colour plus a right-end arrow,
     * matching the cases where a tap opens the popup. An empty list is styled like a single class.
     */
    public static void setNoticeClassTextView(TextView tvClass, @NonNull List<String> classNames) {
        if (classNames.size() <= 1) {
            tvClass.setTextColor(0xFF999999);
            tvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvClass.setTextColor(0xFF4285F4);
            tvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_blue, 0);
        }
    }

}

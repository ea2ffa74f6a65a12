/*
 * Requests a page address for a lesson plan and opens it in JiaoAnWebViewActivity, from either a
 * fragment or an activity host. Each doJump overload shows a loading dialog and calls
 * Api.ready.getJumpUrl with the bjType and type codes defined here. Whatever the outcome, it then
 * dismisses the dialog. On success it starts the web view activity for a result under
 * REQUEST_CODE_DETAIL. On failure it shows the server message as a toast.
 */
package net.fenrezo.android.media.webview.util;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.webview.JiaoAnWebViewActivity;
import net.fenrezo.android.media.webview.model.RE_DetailUrl;

public class JiaoAnWebViewHelper {
//	bjType 1.编辑 2.详情 3.详情评论
//	type 1.教学计划 2.教学反思
	public static final int BJTYPE_EDITOR=1;
	public static final int BJTYPE_DETAIL=2;
	public static final int BJTYPE_DETAIL_COMMENT=3;
	
	public static final int TYPE_TEACHING_PLAN=1;
	public static final int TYPE_TEACHING_REFLECTION=2;
	
	
	
	/**
	 * Request code that both overloads pass to JiaoAnWebViewActivity.start, so the host's result
	 * handling can recognise a return from the page by this value.
	 */
	public static final int REQUEST_CODE_DETAIL=0x0A5C;
	
    /**
     * The fragment is cast to XLBaseFragment to show and dismiss the loading dialog, so any other
     * Fragment type throws ClassCastException here, before the request is sent.
     */
    public static void doJump(int bjType, LifecycleOwner owner, Fragment fragment, int type, String lessonPlanId) {
        ((XLBaseFragment) fragment).displayLoadingDlg("加载中...");
        Api.ready.getJumpUrl(bjType, lessonPlanId, type)
                .requestV2(owner, new ReqCallBackV2<RE_DetailUrl>() {
                    @Override
                    public void onReqSuccess(RE_DetailUrl result) {
                        ((XLBaseFragment) fragment).dismissLoadingDlg();

                        // type goes to the page as a string, while the request sent it as an int;
                        // bjType is not passed on to the page.
                        JiaoAnWebViewActivity.start(fragment, result.wrapper, lessonPlanId,String.valueOf(type),REQUEST_CODE_DETAIL);

                    }

                    @Override
                    public void onReqFailed(String message, String code) {
                        ((XLBaseFragment) fragment).dismissLoadingDlg();
                        ToastUtil.xToast(message);
                    }
                });
    }
    
    /**
     * Same flow as the fragment overload, but the activity shows the dialog and launches the page,
     * so the page's result returns to this activity.
     */
    public static void doJump(int bjType, LifecycleOwner owner, XLBaseActivity activity, int type,
                              String lessonPlanId) {
        activity.displayLoadingDlg("加载中...");
        Api.ready.getJumpUrl(bjType, lessonPlanId, type)
                .requestV2(owner, new ReqCallBackV2<RE_DetailUrl>() {
                    @Override
                    public void onReqSuccess(RE_DetailUrl result) {
                        activity.dismissLoadingDlg();
                        JiaoAnWebViewActivity.start(activity, result.wrapper, lessonPlanId,String.valueOf(type),REQUEST_CODE_DETAIL);
                    }

                    @Override
                    public void onReqFailed(String message, String code) {
                        activity.dismissLoadingDlg();
                        ToastUtil.xToast(message);
                    }
                });
    }

}

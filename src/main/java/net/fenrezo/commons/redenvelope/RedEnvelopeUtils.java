/*
 * Helpers for the envelope flow of teacher accounts, plus an event prompt and share text.
 * putRedEnvelope flags an envelope id in XLGlobalManager's temporary variables. showRedEnvelope
 * later checks that flag and calls getRedEnvelope, which requests the envelope, opens the claim
 * route with the JSON-encoded bonusDTO and removes the flag. registerObservable subscribes to
 * RedEnvelopeEvent on the RxBus and shows a Snackbar leading to the wallet; the returned
 * Observable is what unRegisterObservable takes to stop it. share builds both its title and its
 * content from one type value.
 */
package net.fenrezo.commons.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.constant.XLGlobalManager;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.router.XLRouteHelper;
import net.fenrezo.android.common.share.ShareActivity;
import net.fenrezo.android.core.common.JsonUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class RedEnvelopeUtils {
    /**
     * Key under which getRedEnvelope passes the JSON-encoded bonusDTO to the route it opens.
     */
    public static final String PARAM_MONEY_DTO = "bonusDTO";

    /**
     * 暂存红包，用于再从应用返回时弹框领取
     */
    public static void putRedEnvelope(Context context, int redEnvelopeId) {
        // For non-teachers nothing is stored; the key is the id as text, so id 42 is stored under
        // "42".
        if (LoginManager.getInstance().isTeacher()) {
            XLGlobalManager.getInstance().putTempVariable(String.valueOf(redEnvelopeId), true);
        }
    }

    /**
     * 检测是否存在红包，存在调用领取
     */
    public static void showRedEnvelope(Activity activity, int redEnvelopeId) {
        // Only the presence of the flag is checked, not its value, and only for teacher accounts.
        if (LoginManager.getInstance().isTeacher() && XLGlobalManager.getInstance().getTempVariable(String.valueOf(redEnvelopeId)) != null) {
            getRedEnvelope(activity, redEnvelopeId);
        }
    }

    /**
     * 领取红包
     */
    public static void getRedEnvelope(final Activity activity, int redEnvelopeId) {
        // The id is sent as a string, built by concatenation.
        BaseApi.ready.getSingleRedEnvelope(redEnvelopeId + "").request(new ReqCallBack<RE_OpenRedEnvelope>() {
            @Override
            public void onReqSuccess(RE_OpenRedEnvelope result) {
                // The route opens only when the result, its bonusDTO and that DTO's redEnvelopeId
                // are all present and non-empty; otherwise nothing happens, and a failed request
                // is ignored as well.
                if (null != result && null != result.bonusDTO && !TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                    String dtoStr = JsonUtil.encodeObjectToJson(result.bonusDTO);
                    Map<String, String> params = new HashMap<>(1);
                    params.put(PARAM_MONEY_DTO, dtoStr);
                    XLRouteHelper.openRoute(activity, "xl_3301", XLRouteHelper.generateParams(params));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
        // This runs right after the request is issued, not in the callback, so the flag is
        // consumed whatever the response, and showRedEnvelope will not request the same id again.
        XLGlobalManager.getInstance().removeVariable(String.valueOf(redEnvelopeId));
    }

    public static Observable<RedEnvelopeEvent> registerObservable(final Activity activity) {

        Observable<RedEnvelopeEvent> redenvelopeObservable = RxBusManager.getInstance()
                .register(RedEnvelopeEvent.class);
        // Events are handled on the main thread because the handler builds and shows a Snackbar.
        redenvelopeObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RedEnvelopeEvent>() {
                    @Override
                    public void call(RedEnvelopeEvent event) {
                        // 提示到钱包领取，点击跳转钱包
                        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), "请到“我的”—“钱包”中点击鸿运及时领取", 0);
                        // Tapping anywhere on the Snackbar opens the wallet route.
                        snackbar.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XLRouteHelper.want("money/myWallet").by(activity).go();
                            }
                        });
                        snackbar.show();
                    }
                });
        // The caller must keep this instance and hand it to unRegisterObservable, which
        // unregisters it by reference.
        return redenvelopeObservable;
    }

    public static void unRegisterObservable(Observable<RedEnvelopeEvent> redenvelopeObservable) {
        // A null observable, for example when registration never happened, is ignored.
        if (redenvelopeObservable != null) {
            RxBusManager.getInstance().unregister(RedEnvelopeEvent.class, redenvelopeObservable);
        }
    }

    public static void share(Activity activity, int reactype, String url, boolean onlySend) {
        // The same reactype feeds both helpers: getShareTitle matches it against the ACTION_TYPE
        // codes and getShareContent against RED_TYPE_FIRST.
        ShareActivity.shareRedEnvelope(activity, 0, getShareTitle(reactype, onlySend), getShareContent(reactype, onlySend), url, R.mipmap.app_icon_square);
    }

    public static String getShareContent(int type, boolean onlySend) {
        // For example, type 2 with onlySend false gives the first line, while type 1, or any type
        // with onlySend true, gives the second.
        if (type == RedEnvelopeConstant.RED_TYPE_FIRST && !onlySend) {
            return "紫气东来，气势如虹";
        } else {
            return "鸿运当头，天降祥瑞";
        }
    }

    public static String getShareTitle(int type, boolean onlySend) {
        String shareTitle = null;
        if (!onlySend) {
            String prefix = "";
            String suffix = "";
            // A type with no case here, such as ACTION_TYPE_NOTIFICATION, leaves prefix and suffix
            // empty, so the template is filled with empty strings. Type 13, by contrast, fills in
            // "作业" and "发作业".
            switch (type) {
                // 上传课件
                case RedEnvelopeConstant.ACTION_TYPE_COURSEWARE:
                    prefix = "课件";
                    suffix = "上传课件";
                    break;
                // 授课
                case RedEnvelopeConstant.ACTION_TYPE_TEACHING:
                    prefix = "授课";
                    suffix = "授课";
                    break;
                // 发作业
                case RedEnvelopeConstant.ACTION_TYPE_ASSIGN:
                    prefix = "作业";
                    suffix = "发作业";
                    break;
                // 收作业
                case RedEnvelopeConstant.ACTION_TYPE_TAKE:
                    prefix = "作业";
                    suffix = "收作业";
                    break;
                // 发布动态
                case RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC:
                    prefix = "圈子";
                    suffix = "发动态";
                    break;
                // 评论动态
                case RedEnvelopeConstant.ACTION_TYPE_COMMENT_DYNAMIC:
                    prefix = "圈子";
                    suffix = "评论动态";
                    break;
                // 表扬作业
                case RedEnvelopeConstant.ACTION_TYPE_HOMEWORK_PRAISE:
                    prefix = "表扬";
                    suffix = "表扬学生";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_UPLOAD_MATERIAL:
                    prefix = "上传素材";
                    suffix = "上传素材";
                    break;
            }
            shareTitle = String.format("云教学平台%s功能好棒，今天%s的时候鸿运当头", prefix, suffix);
        } else {
            // When only sending, the type is ignored and this fixed title is used.
            shareTitle = "今天我的鸿运趋势，祝福大家好运连连，更上一层楼";
        }
        return shareTitle;
    }
}

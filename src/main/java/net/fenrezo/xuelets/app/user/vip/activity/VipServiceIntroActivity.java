/*
 * Shows a VIP service introduction page in a WebView, titled with the service name, with a back
 * button that finishes the screen. Its parameters come either from an Intent built by start or
 * from notification parameters, and the asdId is put into the loaded page address. When a child
 * screen opened with request code 120 reports RESULT_OK, it shows a payment-success toast and
 * passes the result on to its own caller.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.android.core.http.XLApiManager;

@XLRouteAnno("user/vipItemIntro")
public class VipServiceIntroActivity extends XLBaseNotifyActivity {
    /**
     * Defaults to 1; both parameter paths also fall back to 1 when no type is given.
     */
    protected int mVipType = 1;

    private static final String PARAM_ASDID = "PARAM_ASDID";
    private static final String PARAM_SERVICE_NAME = "PARAM_SERVICE_NAME";
    private static final String PARAM_BUY_TEXT = "PARAM_BUY_TEXT";
    private static final String PARAM_ASID = "PARAM_ASID";
    private static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    private static final String PARAM_PRODUCT_LIST = "PARAM_PRODUCT_LIST";

    private List<ServicePriceDTO.PriceDTO> mProductList;

    private String mAsdId;
    private String mServiceName;
    private String mBuyText;
    private String mAsID;
    private String mVipDesc;

    /**
     * Every value travels as an Intent extra. The product list is cast to ArrayList so it can be
     * stored as a Serializable, so the caller must pass an ArrayList. requestCode is the code this
     * caller receives the propagated result under.
     */
    public static void start(Activity activity, String asdId,
                             String serviceName,
                             String buyText,
                             String asID,
                             String vipDesc,
                             List<ServicePriceDTO.PriceDTO> productList,
                             int vipType,
                             int requestCode) {
        Intent intent = new Intent(activity, VipServiceIntroActivity.class);
        intent.putExtra(PARAM_ASDID, asdId);
        intent.putExtra(PARAM_SERVICE_NAME, serviceName);
        intent.putExtra(PARAM_BUY_TEXT, buyText);
        intent.putExtra(PARAM_ASID, asID);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra("PARAM_VIP_TYPE", vipType);
        intent.putExtra(PARAM_PRODUCT_LIST, (ArrayList) productList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service_intro);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification parameters are all strings. An empty type string becomes "1" before
        // conversion, and the product list is JSON-decoded only when present; otherwise it stays
        // null.
        if (mIsFromNotification) {
            mAsdId = getNotifyParam(VipServiceIntroActivity.PARAM_ASDID);
            String vipTypeString = getNotifyParam("PARAM_VIP_TYPE");
            if (TextUtils.isEmpty(vipTypeString)) {
                vipTypeString = "1";
            }
            mVipType = ConvertUtil.toInt(vipTypeString);
            mServiceName = getNotifyParam(VipServiceIntroActivity.PARAM_SERVICE_NAME);
            mBuyText = getNotifyParam(VipServiceIntroActivity.PARAM_BUY_TEXT);
            mAsID = getNotifyParam(VipServiceIntroActivity.PARAM_ASID);
            mVipDesc = getNotifyParam(VipServiceIntroActivity.PARAM_VIP_DESC);
            String productListString = getNotifyParam(VipServiceIntroActivity.PARAM_PRODUCT_LIST);
            if (!TextUtils.isEmpty(productListString)) {
                mProductList = JsonUtil.jsonToArray(productListString, ServicePriceDTO.PriceDTO.class);
            }
        } else {
            mAsdId = getIntent().getStringExtra(PARAM_ASDID);
            // A missing type extra falls back to 1, matching the notification path.
            mVipType = getIntent().getIntExtra("PARAM_VIP_TYPE", 1);
            mServiceName = getIntent().getStringExtra(PARAM_SERVICE_NAME);
            mBuyText = getIntent().getStringExtra(PARAM_BUY_TEXT);
            mAsID = getIntent().getStringExtra(PARAM_ASID);
            mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
            mProductList = (List<ServicePriceDTO.PriceDTO>) getIntent().getSerializableExtra(PARAM_PRODUCT_LIST);
        }
    }

    @Override
    protected void initViews() {
        ((TextView) bindView(R.id.title_text)).setText(mServiceName);

        WebView webView = bindView(R.id.wv_vipServiceIntro_content);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled so the page's scripts can run and keep local
        // storage, and overview mode fits the page to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The asdId is formatted into the query string, and the address goes through
        // XLApiManager's mapHost before loading.
        webView.loadUrl(XLApiManager.ready().mapHost(String.format("https://m.vipintro.example/apps/mbitm/index.html?asdId=%s", mAsdId)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's left image is handled here, and it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 120 with RESULT_OK, shows the success toast through the application
        // context, sets RESULT_OK for the caller and closes.
        if (requestCode == 120
                && resultCode == RESULT_OK) {
            ToastUtil.toastBottom(XLApp.get(), "支付成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}

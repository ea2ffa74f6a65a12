// Device stand-in: the camera and its code decoder can't be had, so the scan frame is a placeholder and
// the code's text is typed in; the result goes back to the caller as a scan's would.
package net.fenrezo.android.extension.barscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.extension.R;

/**
 * Scans a QR or bar code and returns its text to the caller's onActivityResult as the extra
 * "result" (RESULT_OK). The camera and its decoder are a device this build does not have: the
 * scan frame is a plain stand-in, and the code's text can be typed in below it instead.
 */
public class BarScanActivity extends XLBaseActivity {

    public static final String PARAM_RESULT = "result";

    private EditText mEtCode;

    public static void startScan(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), BarScanActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ext_activity_bar_scan);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_bar_scan_back);
        mEtCode = bindView(R.id.et_bar_scan_code);
        bindViewWithClick(R.id.tv_bar_scan_confirm);
    }

    /**
     * Hands a decoded text back to the caller and closes the scanner.
     */
    public void onScanResult(String text) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_bar_scan_back) {
            finish();
        } else if (id == R.id.tv_bar_scan_confirm) {
            String text = mEtCode.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                onScanResult(text);
            }
        }
    }
}

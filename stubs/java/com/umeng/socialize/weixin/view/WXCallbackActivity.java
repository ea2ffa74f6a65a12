// Stand-in for Umeng share's WeChat entry (WXCallbackActivity): WeChat answers here after a
// share or sign-in. No WeChat is installed or signed in, so it answers "not signed in" (cancelled)
// and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

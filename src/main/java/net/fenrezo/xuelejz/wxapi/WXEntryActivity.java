/*
 * Subclass of the Umeng WXCallbackActivity that adds nothing and inherits all of its behavior.
 */
package net.fenrezo.xuelejz.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

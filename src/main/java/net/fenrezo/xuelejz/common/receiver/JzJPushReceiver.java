/*
 * Push receiver that fetches a hotfix patch only when the notice names version 3.3.5, and hands
 * push ID registration to XLJPushHelper.
 */
package net.fenrezo.xuelejz.common.receiver;

import android.text.TextUtils;

import com.tinkerpatch.sdk.TinkerPatch;

import net.fenrezo.im.receiver.BaseJPushReceiver;
import net.fenrezo.xuelejz.common.util.XLJPushHelper;

public class JzJPushReceiver extends BaseJPushReceiver {

    @Override
    protected void doHotfix(String hotfixVersion) {
        //热修复,仅针对当前版本拉取补丁
        if (TextUtils.equals(hotfixVersion, "3.3.5")){
            // TextUtils.equals returns false for a null version, so a notice without a version
            // never triggers this fetch.
            TinkerPatch.with().fetchPatchUpdate(true);
        }
    }

    @Override
    protected void regJPushId() {
        XLJPushHelper.regJPushId();
    }
}

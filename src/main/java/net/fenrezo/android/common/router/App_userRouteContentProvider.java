/*
 * Registers the user module's pages with the router: handleRoute puts each path string into the
 * caller's map together with the Activity class it opens. Entries are only added, so a key already
 * set by another provider is replaced by the class given here. The thirteen keys here are all
 * distinct, so none replaces another within the call.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.xuelets.app.user.accountsecurity.activity.PasswordSettingActivity;
import net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.SystemSettingActivity;
import net.fenrezo.xuelets.app.user.phonebind.activity.RealNameActivity;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipSelectProductActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipServiceIntroActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

/**
 * Keeps no state, so calling handleRoute again simply writes the same pairs again.
 */
public class App_userRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("user/passwordSetting", PasswordSettingActivity.class);
        map.put("user/openRedMoney", BriberyMoneyActivity.class);
        map.put("user/userInitAddClass", UserInitAddClassActivity.class);
        map.put("user/systemSetting", SystemSettingActivity.class);
        map.put("user/vipItemIntro", VipServiceIntroActivity.class);
        map.put("user/vipCenter", VipCenterActivity.class);
        map.put("user/achieveList", AchieveListActivity.class);
        // This page is keyed under "main/" even though its class sits in the user package, so a
        // lookup must use "main/userInitSubject"; "user/userInitSubject" finds nothing from this
        // provider.
        map.put("main/userInitSubject", UserInitSetSubjectActivity.class);
        map.put("user/vipProductSelect", VipSelectProductActivity.class);
        map.put("user/myWallet", MyWalletActivity.class);
        map.put("user/userInitClass", UserInitSetClassActivity.class);
        map.put("user/transferPage", TransferPageActivity.class);
        map.put("user/realName", RealNameActivity.class);
    }
}

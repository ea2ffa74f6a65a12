/*
 * Route target for the deliver page that completes the base activity's routing choice. The main
 * branch replays the stored login through BusinessHelper, and the login branch logs out through
 * it.
 */
package net.fenrezo.xuelejz.common.util;

import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.im.activity.XLBaseRouteDeliverActivity;

@XLRouteAnno("main/deliverPage")
public class RouteDeliverActivity extends XLBaseRouteDeliverActivity {

    @Override
    protected void handleJumpMain() {
        // Both records come from LoginManager's current session, so this branch expects a user and
        // a login to be present; their values are forwarded unchanged.
        M_User user = LoginManager.getInstance().getUser();
        XLLogin login = LoginManager.getInstance().getLogin();
        BusinessHelper.processLoginResult(
                this,
                user.getUserid(),
                user,
                login.getPasswordType(),
                true,
                login.getLoginStatus(),
                "");
    }

    @Override
    protected void handleJumpLogin() {
        BusinessHelper.logOut(this,false);
    }
}

package net.fenrezo.xuelets.app.user.phonebind.activity;

import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;

/**
 * The real-name page (route "user/realName"): an account proves itself by binding a mobile phone,
 * which is what BindMobileActivity does.
 */
public class RealNameActivity extends BindMobileActivity {
}

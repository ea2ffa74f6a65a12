package net.fenrezo.xuelets.app.user.phonebind.activity;

public class AccountFreezingActivity {
}

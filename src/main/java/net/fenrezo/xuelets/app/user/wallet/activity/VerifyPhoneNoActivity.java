package net.fenrezo.xuelets.app.user.wallet.activity;

public class VerifyPhoneNoActivity {
}

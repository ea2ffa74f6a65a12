package net.fenrezo.xuelets.app.user.wallet.adapter;

public class DividerItemDecoration {
}

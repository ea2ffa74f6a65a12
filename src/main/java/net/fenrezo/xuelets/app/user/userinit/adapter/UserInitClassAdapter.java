package net.fenrezo.xuelets.app.user.userinit.adapter;

public class UserInitClassAdapter {
}

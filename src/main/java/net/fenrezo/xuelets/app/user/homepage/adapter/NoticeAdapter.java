package net.fenrezo.xuelets.app.user.homepage.adapter;

public class NoticeAdapter {
}

package net.fenrezo.xuelets.app.user.util;

public class EditInputFilter {
}

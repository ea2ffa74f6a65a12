package net.fenrezo.xuelets.app.user.userinit.model;

public class M_ClassLite {
}

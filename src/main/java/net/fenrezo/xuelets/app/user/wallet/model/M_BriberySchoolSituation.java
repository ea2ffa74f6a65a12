package net.fenrezo.xuelets.app.user.wallet.model;

public class M_BriberySchoolSituation {
}

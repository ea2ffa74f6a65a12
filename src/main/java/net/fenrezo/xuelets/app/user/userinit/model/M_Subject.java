package net.fenrezo.xuelets.app.user.userinit.model;

/**
 * The setup's subject: the common subject model under this package's name.
 */
public class M_Subject extends net.fenrezo.android.common.model.M_Subject {
}

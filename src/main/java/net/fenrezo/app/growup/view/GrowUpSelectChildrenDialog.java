/*
 * A plain Dialog subclass whose constructor only passes the context to Dialog.
 */
package net.fenrezo.app.growup.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 成长档案选孩子弹窗
 */
public class GrowUpSelectChildrenDialog extends Dialog {
    public GrowUpSelectChildrenDialog(Context context) {
        super(context);
    }
}

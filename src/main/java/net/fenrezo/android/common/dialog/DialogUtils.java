/*
 * Dismisses a dialog and swallows any exception thrown, including the NullPointerException raised
 * when the dialog is null.
 */
package net.fenrezo.android.common.dialog;

import android.content.DialogInterface;

/**
 * 专门处理弹框
 */
public class DialogUtils {
    /**
     * 安全关闭弹框，忽略关闭时抛出的异常
     *
     * @param dialog DialogInterface
     */
    public static void safeClose(DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            //不处理
        }
    }
}

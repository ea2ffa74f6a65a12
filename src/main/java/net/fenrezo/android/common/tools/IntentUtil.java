/*
 * Builds ACTION_VIEW intents that open a file with a fixed MIME type for each document kind, and
 * opens the dialler for a phone number. Each get...FileIntent only passes its type to viewIntent,
 * and the caller starts the returned intent. XLUriHelper fills in the file's uri and the type.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.fenrezo.android.core.file.XLUriHelper;

/**
 * Intents that open a file in another app by its type, or dial a number.
 */
public class IntentUtil {

    public static Intent getApkFileIntent(File file) {
        return viewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getWordFileIntent(File file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(File file) {
        return viewIntent(file, "application/pdf");
    }

    public static Intent getTextFileIntent(File file) {
        return viewIntent(file, "text/plain");
    }

    public static Intent getRarFileIntent(File file) {
        return viewIntent(file, "application/x-rar-compressed");
    }

    public static Intent getFlashFileIntent(File file) {
        return viewIntent(file, "application/x-shockwave-flash");
    }

    /** Opens the dialler with the number. */
    public static void openPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the dialler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dialler is started only when DoAction.checkIntentAvailable returns true. Otherwise
        // the call does nothing and raises no error.
        if (DoAction.checkIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    private static Intent viewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The same NEW_TASK flag lets the returned intent be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLUriHelper.setDataAndType(intent, file, type);
        return intent;
    }
}

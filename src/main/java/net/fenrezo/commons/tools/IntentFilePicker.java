package net.fenrezo.commons.tools;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens the system file chooser from a fragment; the picked file comes back to the fragment's
 * onActivityResult under requestCode.
 */
public class IntentFilePicker {

    public static void openFile(Fragment fragment, int requestCode) {
        openFile(fragment, "*/*", null, requestCode);
    }

    public static void openFile(Fragment fragment, String mimeType, String title, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }
}

package net.fenrezo.android.englishjudge;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the speech engine's set-up: where the app keeps its external files, and
 * copying an asset there.
 */
class AiUtil {

    /**
     * The app's external files folder, or its internal files folder where there is no external
     * storage.
     */
    static File externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Writes the whole stream into file, replacing what it held. The stream is left open.
     */
    static void writeToFile(File file, InputStream is) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } finally {
            os.close();
        }
    }
}

// Stand-in for the Chivox SDK helper: copies an asset (the engine's provision file) to app storage once.
package com.chivox;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {
    /** The copied file's path; an asset that is missing gives an empty file. */
    public static String extractResourceOnce(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            try (OutputStream out = new FileOutputStream(file)) {
                try (InputStream in = context.getAssets().open(name)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException missing) {
                    // no provision asset: the stand-in engine needs none
                }
            } catch (IOException e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}

/*
 * Switches a view to software layer rendering on platform levels below Jelly Bean MR2, where
 * hardware acceleration does not support canvas path clipping.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

public class CompatUtil {

    private CompatUtil() {
    }

    public static void supportClipPath(@NonNull View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}

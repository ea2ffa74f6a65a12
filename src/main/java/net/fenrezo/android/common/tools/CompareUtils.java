package net.fenrezo.android.common.tools;

import java.util.Arrays;

/**
 * Null-safe equals and hashCode for the models' own equals and hashCode.
 */
public class CompareUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}

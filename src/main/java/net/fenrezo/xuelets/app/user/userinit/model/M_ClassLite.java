package net.fenrezo.xuelets.app.user.userinit.model;

import android.support.annotation.NonNull;

public class M_ClassLite {
    public String classId;
    public String className;

    /**
     * The display text is the class name alone.
     */
    @NonNull
    @Override
    public String toString() {
        return className;
    }
}

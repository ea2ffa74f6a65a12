/*
 * Minimal grade record with an id, a display name and a numeric level; toString gives the name.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import android.support.annotation.NonNull;

public class M_GradeLite {
    public int id;
    public String gradeName;
    public int level;

    @NonNull
    @Override
    public String toString() {
        return gradeName;
    }
}

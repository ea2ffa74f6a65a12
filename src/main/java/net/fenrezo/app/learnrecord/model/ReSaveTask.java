/*
 * A result type with one private int, isOut, which reads 0 until set.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReSaveTask extends RE_Result {

    private int isOut;

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }
}

package net.fenrezo.xuelejz.info.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of studentManagement/joinByCode: result 2 is joined, the other values are the states JoinClassStateActivity shows.
 */
public class RE_JoinByCode extends RE_Result {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

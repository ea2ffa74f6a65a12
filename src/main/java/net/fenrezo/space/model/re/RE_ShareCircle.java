/*
 * Response whose wrapper is an ArrayList of M_ShareCircle items, exposed through a getter and
 * setter that pass the same list reference.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_ShareCircle;
import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ShareCircle extends RE_Result {

    private ArrayList<M_ShareCircle> wrapper;

    public ArrayList<M_ShareCircle> getWrapper() {
        return wrapper;
    }

    public void setWrapper(ArrayList<M_ShareCircle> wrapper) {
        this.wrapper = wrapper;
    }
}

package net.fenrezo.ensentol.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of appCenter/getSpokenEnglishType: the evaluation types under one ek code.
 */
public class RE_GetSpokenEnglishType extends RE_Result {

    private List<M_Type> types;

    public List<M_Type> getTypes() {
        return types;
    }

    public void setTypes(List<M_Type> types) {
        this.types = types;
    }
}

package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The kinds the growth timeline can be filtered by (key: type code, value: name).
 */
public class Re_GrowTypes extends RE_Result {
    public ArrayList<KeyValuePair> list;
}

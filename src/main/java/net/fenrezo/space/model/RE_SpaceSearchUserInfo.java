/*
 * Search response that adds a list of found users to the common RE_Result fields.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SpaceSearchUserInfo extends RE_Result {
    public ArrayList<SpaceSearchUserInfo> userList;
}

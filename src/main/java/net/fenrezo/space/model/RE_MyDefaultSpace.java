/*
 * Extends RE_Result with a wrapper that holds three ServerSpaceInfo lists and a space id, all as
 * public fields with no logic.
 */
package net.fenrezo.space.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_MyDefaultSpace extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public List<ServerSpaceInfo> defaultSpace;

        public List<ServerSpaceInfo> schoolSpace;

        public List<ServerSpaceInfo> orgSpace;

        public String spaceId;
    }
}

/*
 * Answer listing cameras, each shown by its deviceName and picked out by its deviceNum and
 * channelId pair.
 */
package net.fenrezo.app.live.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SituationCameraList extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean implements Serializable {
        public String deviceNum;
        public String channelId;
        public String deviceName;
    }
}

package net.fenrezo.app.oa.model;

import java.util.List;

public class CheckOnTimeDTO {
    /**
     * Times stay as HH:mm:ss text and are not parsed here.
     */
    public String defaultTime;  //默认 09:00:00
    public String entryTime;  //入校 08:00:00
    public String departureTime;  //离校 12:00:00
    public List<String> status; //迟到/早退 ,可能有多个

}

/*
 * Serializable record of one user who praised a guidance item: name, role, icon, user id and the
 * praise time as a long.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_GuidancePriseUser implements Serializable {
    /**
     * identifyName : 学生
     * iconUrl :
     * userId : 65523
     * createTime : 2018-05-20 21:23:30
     */

    public String userName;
    public String identifyName;
    public String iconUrl;
    public String userId;
    public long   createTime;

}

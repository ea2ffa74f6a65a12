package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * One achievement as the server sends it (achieveRespDTOList / unAchieveRespDTOList).
 */
public class ServerAchieve {
    public String id;
    public String title;
    public String summary;
    public String bigIcon;
    public int backGround;
    public int level;
    public int score;
    public boolean cumulate;
    public String endTime;
    public long createTime;
    public boolean showStatus;
}

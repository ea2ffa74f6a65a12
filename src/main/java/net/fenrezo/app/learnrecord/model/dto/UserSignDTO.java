package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class UserSignDTO { // gen2
    public String day;
    public String rewardIcon;
    public String vipMul;
    public List<String> content;
    public String rewardNumber;
    public boolean isGet;
    public boolean isToday;
}

/*
 * Describes one day's sign entry: the reward icon, number and vip multiplier, its content lines,
 * and flags for collected and for today.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;
import java.io.Serializable;

public class UserSignDTO implements Serializable {
    public String day;
    public String rewardIcon;
    public String vipMul;
    public List<String> content;
    public String rewardNumber;
    public boolean isGet;
    public boolean isToday;
}

package net.fenrezo.app.learnrecord.model;

public class ReceiveRewardsDTO { // gen2
    public boolean isReceive;
    public String id;
}

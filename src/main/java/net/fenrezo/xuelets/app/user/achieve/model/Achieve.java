/*
 * Wraps a ServerAchieve, passing every getter through to it, and adds a completion flag fixed at
 * construction and a row type that can change.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * An achievement row of the list: the server's achievement, whether it is achieved, and the row
 * type of AchieveAdapter (1 an achievement row, 2 the first row of a section).
 */
public class Achieve {
    /**
     * Held by reference, not copied: setShowStatus writes into this ServerAchieve, so any other
     * holder of the same object sees the change.
     */
    private final ServerAchieve mServer;
    private final boolean mComplete;
    /**
     * Starts as 1; setType accepts any int without checking it.
     */
    private int mType = 1;

    /**
     * serverAchieve is not checked here; a null one only fails at the first getter call.
     */
    public Achieve(ServerAchieve serverAchieve, boolean complete) {
        mServer = serverAchieve;
        mComplete = complete;
    }

    public String getId() {
        return mServer.id;
    }

    public String getTitle() {
        return mServer.title;
    }

    public String getSummary() {
        return mServer.summary;
    }

    public String getBigIcon() {
        return mServer.bigIcon;
    }

    public int getBackGround() {
        return mServer.backGround;
    }

    public int getLevel() {
        return mServer.level;
    }

    public int getScore() {
        return mServer.score;
    }

    public boolean isCumulate() {
        return mServer.cumulate;
    }

    public String getEndTime() {
        return mServer.endTime;
    }

    public long getCreateTime() {
        return mServer.createTime;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public boolean isShowStatus() {
        return mServer.showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        mServer.showStatus = showStatus;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}

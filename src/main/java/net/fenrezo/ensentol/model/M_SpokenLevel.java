package net.fenrezo.ensentol.model;

/**
 * One grade band of a spoken practice result: its name and how many sentences fell into it.
 */
public class M_SpokenLevel {

    private String levelName;
    private int count;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Share of the done questions in this band, rounded down like M_PracticeResult's percents;
     * 0 when nothing was done.
     */
    public int getPercent(int doneQuestionCount) {
        return doneQuestionCount == 0 ? 0 : count * 100 / doneQuestionCount;
    }
}

/*
 * Serializable model of one integral task. CloudFlowerTaskItemView reads four of its fields: the
 * name, the reward amount, the URL and the finish status. The other fields are plain values that
 * only pass through getters and setters here.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import java.io.Serializable;

public class UserIntegralInfo implements Serializable {

    /**
     * Only the STATUS values are read in the shown code: bindData switches on finishStatus against
     * them. The TASK_TYPE and TASK_PERIOD groups share the number 1, so a value means something
     * only within its own group.
     */
    public static final int TASK_TYPE_ELSE = 0;
    public static final int TASK_TYPE_FIX = 1;
    public static final int TASK_PERIOD_DAY = 1;
    public static final int TASK_PERIOD_WEEK = 2;
    public static final int TASK_PERIOD_MONTH= 3;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_GOT_AWARD = 2;

    private String backColor;
    private long begTime;
    private long endTime;
    /**
     * Compared against the STATUS constants; any value other than 0, 1 or 2 is drawn as waiting.
     */
    private int finishStatus;
    private int fixedTaskType;
    private String progress;
    /**
     * Printed as the reward number in all three card looks.
     */
    private int taskIntegral;
    private String taskName;
    private int taskPeriod;
    private String userTaskId;
    private String userTaskUrl;

    public String getUserTaskUrl() {
        return userTaskUrl;
    }

    public void setUserTaskUrl(String userTaskUrl) {
        this.userTaskUrl = userTaskUrl;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskIntegral() {
        return taskIntegral;
    }

    public void setTaskIntegral(int taskIntegral) {
        this.taskIntegral = taskIntegral;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }


    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public long getBegTime() {
        return begTime;
    }

    public void setBegTime(long begTime) {
        this.begTime = begTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFixedTaskType() {
        return fixedTaskType;
    }

    public void setFixedTaskType(int fixedTaskType) {
        this.fixedTaskType = fixedTaskType;
    }

    public int getTaskPeriod() {
        return taskPeriod;
    }

    public void setTaskPeriod(int taskPeriod) {
        this.taskPeriod = taskPeriod;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }
}

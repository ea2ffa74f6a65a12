package net.fenrezo.xuelets.qualitywork.model;

/**
 * One row of the self/parent evaluation list: an evaluation item and whether it is answered.
 */
public class EvalMyselfInfoEntity {
    /**
     * 1 item row, 2 first item of a subject (shows the subject title)
     */
    private int type = 1;
    private String title;
    /**
     * 1 answered, 0 not yet
     */
    private int result;
    private String course;
    private String desc;
    private String itemId;

    public EvalMyselfInfoEntity(String title, int result, String course, String desc, String itemId) {
        this.title = title;
        this.result = result;
        this.course = course;
        this.desc = desc;
        this.itemId = itemId;
    }

    public EvalMyselfInfoEntity copy() {
        EvalMyselfInfoEntity entity = new EvalMyselfInfoEntity(title, result, course, desc, itemId);
        entity.type = type;
        return entity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getResult() {
        return result;
    }

    public String getCourse() {
        return course;
    }

    public String getDesc() {
        return desc;
    }

    public String getItemId() {
        return itemId;
    }
}

package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class AwardListBean implements Serializable {
    public int type;
    public String content;
    public String title;
    public String icon;
    public int number;
    public int status;
    public String subjectId;

    public AwardListBean() {
    }

    /** A row of the given view type with no award (empty, error). */
    public AwardListBean(int type) {
        this.type = type;
    }

    /** A header row: its title and view type. */
    public AwardListBean(String title, int type) {
        this.title = title;
        this.type = type;
    }
}

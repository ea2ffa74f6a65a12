package net.fenrezo.app.oa.model;

import java.io.Serializable;

// A filter option: an id and a name, the title of the group it belongs to, its type (1 a group
// title, 0 an option; for counted filters the count) and whether it is checked.
public class IdNameModel implements Serializable {
    private String id;
    private String name;
    private String title;
    private int type;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public IdNameModel() {
    }

    public IdNameModel(String name, int type) {
        this.name = name;
        this.type = type;
    }
}

package net.fenrezo.xuelets.app.user.userinit.model;

/**
 * A textbook edition (publisher series) of a subject and grade.
 */
public class Edition {
    private String editionId;
    private String name;

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

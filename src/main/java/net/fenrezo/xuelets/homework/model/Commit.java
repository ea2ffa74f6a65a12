package net.fenrezo.xuelets.homework.model;

/** A comment phrase the teacher used before. */
public class Commit {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

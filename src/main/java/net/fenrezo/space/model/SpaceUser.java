/*
 * Holds one person shown in a space: an id, a photo, a name, a last time and a role, all strings.
 * SpaceTeacher extends it and fills the id, name, photo and role from a ServerClassTeacher.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceUser implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * lastTime stays null unless something sets it, and SpaceTeacher does not set it.
     */
    private String lastTime;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}

package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A teacher of a class space, as its header lists them.
 */
public class SpaceTeacher extends SpaceUser implements Serializable {

    public SpaceTeacher(ServerClassTeacher teacher) {
        this.setId(teacher.getUserId());
        this.setName(teacher.getUserName());
        this.setPhoto(teacher.getIcon());
        this.setRole("老师");
    }
}

/*
 * Pairs one of five action codes, 1 to 5, with the student it concerns, so one event class can
 * report any of these student actions.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceStudent;

public class ClassSpaceEvent {
    public static final int APPLY_REFUSE = 1;
    public static final int APPLY_AGREE = 2;
    public static final int STUDENT_EDIT = 3;
    public static final int STUDENT_RESET_PWD = 4;
    public static final int QUIT_STUDENT = 5;
    /**
     * Holds any int; neither the constructor nor setType checks it against the five codes above.
     */
    public int type;
    public SpaceStudent mSpaceStudent;

    public ClassSpaceEvent(int type, SpaceStudent spaceStudent) {
        this.type = type;
        mSpaceStudent = spaceStudent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SpaceStudent getSpaceStudent() {
        return mSpaceStudent;
    }

    public void setSpaceStudent(SpaceStudent spaceStudent) {
        mSpaceStudent = spaceStudent;
    }
}

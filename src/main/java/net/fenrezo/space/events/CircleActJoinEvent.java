/*
 * Carries a raw list, an int type and a count. The two constants give type the values 1 and 2, but
 * nothing checks that type is one of them.
 */
package net.fenrezo.space.events;

import java.util.ArrayList;

public class CircleActJoinEvent {

    public static final int TYPE_TRIGGER_BY_SELF = 1;
    public static final int TYPE_DELETE = 2;

    public ArrayList mPassPeopleList;

    public int type;

    /**
     * Stored apart from the list, so it need not equal mPassPeopleList.size().
     */
    public int mPassPeopleCount;

    /**
     * Leaves the list null and both ints at 0.
     */
    public CircleActJoinEvent() {
    }

    public CircleActJoinEvent(ArrayList mPassPeopleList, int type, int mPassPeopleCount) {
        this.mPassPeopleList = mPassPeopleList;
        this.type = type;
        this.mPassPeopleCount = mPassPeopleCount;
    }
}

/*
 * Tracks a checked flag for a fixed number of positions, all unchecked at first; a position
 * outside the size given to the constructor throws IndexOutOfBoundsException.
 */
package net.fenrezo.app.growup.util;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxHelper {

    private List<Boolean> checkStatus;

    /**
     * A negative size throws IllegalArgumentException from the list constructor.
     */
    public CheckBoxHelper(int size) {
        checkStatus = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            checkStatus.add(false);
        }
    }

    public void checkAll() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, true);
        }
    }

    public void clear() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, false);
        }
    }

    public void check(int position) {
        checkStatus.set(position, true);
    }

    public void unCheck(int position) {
        checkStatus.set(position, false);
    }

    public boolean isCheck(int position) {
        return checkStatus.get(position);
    }

    /**
     * With size 0, both this and isAllUnCheck return true.
     */
    public boolean isCheckAll() {
        for (Boolean check : checkStatus) {
            if (!check) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllUnCheck() {
        for (Boolean check : checkStatus) {
            if (check) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Keeps one checked flag per list position, all unchecked at start, with bulk and single-position
 * setters and tests for all checked or none checked.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class CheckBoxHelper {

    /**
     * The length is fixed at construction, and no method adds or removes entries.
     */
    private List<Boolean> checkStatus;

    public CheckBoxHelper(int size) {
        checkStatus = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            checkStatus.add(false);
        }
    }

    /**
     * Checks each position whose subject is in the model's class subjects, and a null model leaves
     * every position unchecked. Positions come from indexOf, so equal subjects share the first
     * matching index.
     */
    public static CheckBoxHelper createCheckBox(List<M_Subject> checkBox, InitClassModel model) {
        List<M_Subject> cur = model == null ? new ArrayList<M_Subject>() : model.getClassSubject();
        CheckBoxHelper helper = new CheckBoxHelper(checkBox.size());
        for (M_Subject m_subject : checkBox) {
            if (cur.contains(m_subject)) {
                helper.check(checkBox.indexOf(m_subject));
            } else {
                helper.unCheck(checkBox.indexOf(m_subject));
            }
        }
        return helper;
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

    /**
     * Positions must lie from 0 to size-1, or the list throws IndexOutOfBoundsException.
     */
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
     * Both this test and isAllUnCheck return true for a helper of size 0.
     */
    public boolean isCheckAll() {
        for (Boolean aCheckStatus : checkStatus) {
            if (!aCheckStatus) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllUnCheck() {
        for (Boolean aCheckStatus : checkStatus) {
            if (aCheckStatus) {
                return false;
            }
        }
        return true;
    }

}

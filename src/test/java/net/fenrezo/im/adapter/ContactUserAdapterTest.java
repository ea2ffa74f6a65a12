/*
 * Builds one student whose single parent sits only in that student's parent list, wraps the same
 * list in two adapters with different limits, and reads isCountCheck as the check flags are set
 * one by one.
 */
package net.fenrezo.im.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactUser;

/** The contact picker's selection limit counts the checked parents of a contact too; -1 is no limit. */
@RunWith(RobolectricTestRunner.class)
public class ContactUserAdapterTest {

    @Test
    public void theSelectionLimitCountsCheckedParents() {
        ContactUser student = new ContactUser("s", "学生");
        ContactParentUser parent = new ContactParentUser(new ServerContactParent());
        parent.setUserId("p");
        // The parent is reachable only through the student, never as an entry of users, so the
        // adapter must walk each user's parents to count it.
        student.setParents(new ArrayList<>(Arrays.asList(parent)));
        List<ContactUser> users = new ArrayList<>(Arrays.asList(student));
        ContactUserAdapter adapter = new ContactUserAdapter(users, 2);

        student.setCheck(true);
        // One checked contact (the student) against a limit of 2 leaves room, so the flag is still
        // true.
        assertTrue(adapter.isCountCheck());
        parent.setCheck(true);
        // Student plus parent now make 2, equal to the limit, so there is no room left and the
        // flag turns false.
        assertFalse(adapter.isCountCheck());
        // The same two checked contacts pass when the limit is -1, since that value switches the
        // count off.
        assertTrue(new ContactUserAdapter(users, -1).isCountCheck());
    }
}

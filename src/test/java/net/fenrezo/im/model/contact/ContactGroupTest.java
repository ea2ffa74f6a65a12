/*
 * Drives ContactGroup's static letter sort and its constructor under Robolectric, then reads back
 * the flags the code sets on each ContactUser. The sort marks which user opens each letter
 * section, and the constructor marks members already in a chat as checked and locked.
 */
package net.fenrezo.im.model.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact list's rules: letter order with a header on the first of each letter, and the
 * members a picker opens with already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

    /**
     * A contact whose id and name are equal, with the given first letter.
     */
    private static ContactUser user(String id, String letter) {
        ContactUser user = new ContactUser(id, id);
        user.setFirstLetter(letter);
        return user;
    }

    @Test
    public void lettersSortAzFirstThenOthersUnderOneHeaderEach() {
        ContactUser z = user("z", "Z");
        ContactUser a1 = user("a1", "A");
        ContactUser digit = user("d", "3");
        ContactUser a2 = user("a2", "A");
        // Input order Z, A, 3, A: the result must put letters A to Z first and the digit last, and
        // keep the two A users in their input order, a1 before a2.
        List<ContactUser> sorted = ContactGroup.sortByFirstChar(new ArrayList<>(Arrays.asList(z, a1, digit, a2)));

        assertEquals(Arrays.asList(a1, a2, z, digit), sorted);
        assertTrue(a1.isFirstChar());
        // Only the first user of a letter opens the section; the second A user does not.
        assertFalse(a2.isFirstChar());
        assertTrue(z.isFirstChar());
        // A first letter outside A to Z is shown under "#", and as the only such user it also
        // opens that section.
        assertEquals("#", digit.getSpecialFirstChar());
        assertTrue(digit.isFirstChar());
    }

    @Test
    public void membersAlreadyInTheChatStartChosenAndLockedAndMissingOnesAreCounted() {
        ContactUser a = new ContactUser("a", "甲");
        ContactUser b = new ContactUser("b", "乙");
        // The member string is split on commas: a is in the contact list and becomes checked,
        // while x and y are not contacts, which gives the count of 2.
        ContactGroup group = new ContactGroup(Arrays.asList(a, b), "a,x,y");

        assertTrue(a.isCheck());
        assertFalse(a.isEnable());
        assertFalse(b.isCheck());
        assertEquals(2, group.getUnInContactCount());
        // One contact checked (a) and one not (b) gives the partial status.
        assertEquals(ContactGroup.CHECK_SOMETHING, group.checkStatus());
    }
}

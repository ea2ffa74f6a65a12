/*
 * Drives the device contact store through its process-wide singleton under Robolectric, with the
 * encrypted database helper replaced by a shadow and greenDAO's database package instrumented so
 * the shadow applies. One helper builds server contact entities with a given list of parent ids,
 * another reads those ids back in order. The single test writes a list, reads it, then writes a
 * second list and reads again.
 */
package net.fenrezo.im.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;

/**
 * The contacts kept on the device: each contact comes back with its own parents, a new list
 * replaces the old one whole, and the group-chat count is kept beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ContactDataBaseManagerTest {

    /**
     * The contact's name is set to its id; with no parent ids given, the parent list is empty
     * rather than null.
     */
    private static ServerContactUser user(String id, String... parentIds) {
        ServerContactUser user = new ServerContactUser();
        user.setUserId(id);
        user.setUserName(id);
        List<ServerContactParent> parents = new ArrayList<>();
        for (String parentId : parentIds) {
            ServerContactParent parent = new ServerContactParent();
            parent.setUserId(parentId);
            parents.add(parent);
        }
        user.setParents(parents);
        return user;
    }

    /**
     * Keeps the stored order, so comparing against a fixed list also checks that parents come back
     * in the order they were written.
     */
    private static List<String> parentIds(ServerContactUser user) {
        List<String> ids = new ArrayList<>();
        for (ServerContactParent parent : user.getmParents()) {
            ids.add(parent.getUserId());
        }
        return ids;
    }

    @Test
    public void contactsComeBackWithTheirOwnParentsAndANewListReplacesTheOld() {
        // XLApp must be initialised before the singleton is taken, since the manager is shared by
        // every test in this JVM.
        XLApp.init(RuntimeEnvironment.getApplication());
        ContactDataBaseManager manager = ContactDataBaseManager.getInstance();
        // As the app's log-out does: the database an earlier login opened is closed first.
        manager.clear();
        manager.init(RuntimeEnvironment.getApplication(), "test");
        // Right after init nothing has written a version, so the query yields null.
        assertNull(manager.queryVersion());

        manager.updateUserList(Arrays.asList(user("stu1", "par1", "par2"), user("stu2", "par3")));
        // The value written here is what the group-chat count reads back as below, 2.
        manager.updateOrInsertVersion(2);
        List<ServerContactUser> users = manager.queryUsers();
        assertEquals(2, users.size());
        // The users' order from the query is not relied on: each user is matched to its expected
        // parents by id, stu1 to par1 and par2, any other to par3.
        for (ServerContactUser user : users) {
            assertEquals("stu1".equals(user.getUserId()) ? Arrays.asList("par1", "par2") : Arrays.asList("par3"), parentIds(user));
        }
        assertEquals(2, manager.queryVersion().getGroupChatCount());

        // A second write with one parentless user must leave only that user, with stu1, stu2 and
        // their three parents all gone rather than merged.
        manager.updateUserList(Arrays.asList(user("stu3")));
        users = manager.queryUsers();
        assertEquals(1, users.size());
        assertEquals("stu3", users.get(0).getUserId());
        // The new user's parent list comes back empty, not carried over from the earlier users.
        assertEquals(0, parentIds(users.get(0)).size());
    }
}

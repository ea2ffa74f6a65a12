/*
 * Checks XLCache against a directory under the app's cache dir. Values put by key come back by
 * key, and an entry whose time is already past reads as null. A cache opened on the same directory
 * with another version number reads nothing. Once the byte limit is passed, the oldest entry is
 * dropped.
 */
package net.fenrezo.android.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The disk cache's rules: expiry, a new app version starting empty, and the size limit.
 */
@RunWith(RobolectricTestRunner.class)
public class XLCacheTest {

    /**
     * Both tests share this "t" directory, and the version checks open fresh caches on it to read
     * what the first cache wrote.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t");

    @Test
    public void expiredEntryIsGoneAndNewVersionStartsEmpty() {
        XLCache cache = new XLCache(dir, 1, 1024 * 1024);
        cache.put("a", "A");
        // The third argument lies one millisecond before now, so by the read below it is already
        // past and "old" must read as null.
        cache.put("old", "O", System.currentTimeMillis() - 1);
        ArrayList<String> list = new ArrayList<>();
        list.add("x");
        cache.put("list", list);

        assertEquals("A", cache.getAsString("a"));
        assertNull(cache.getAsString("old"));
        assertEquals(list, cache.getAsSerializable("list"));
        // A new cache on the same directory with the same version 1 still finds "a"; with version
        // 2 it finds nothing.
        assertEquals("A", new XLCache(dir, 1, 1024 * 1024).getAsString("a"));
        assertNull(new XLCache(dir, 2, 1024 * 1024).getAsString("a"));
    }

    @Test
    public void oldestEntriesGoPastTheSizeLimit() throws Exception {
        // Two 100-character values come to 200, under the 250 limit, but a third brings the total
        // to 300, so one entry must go.
        XLCache cache = new XLCache(dir, 1, 250);
        cache.put("first", new String(new char[100]).replace('\0', 'a'));
        // The pause makes "first" more than a second older than the other two, so it is plainly
        // the oldest when the third put passes the limit.
        Thread.sleep(1100);
        cache.put("second", new String(new char[100]).replace('\0', 'b'));
        cache.put("third", new String(new char[100]).replace('\0', 'c'));

        assertNull(cache.getAsString("first"));
        assertEquals(100, cache.getAsString("third").length());
    }
}

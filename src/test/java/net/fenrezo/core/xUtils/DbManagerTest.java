/*
 * Checks that DbManager from x.getDb(null) keeps one BlockInfo row per fileKey. The test saves a
 * row and saves it again under the same key with new JSON, expects the second content back, gets
 * null for an unknown key, and gets null again after deleting by key.
 */
package net.fenrezo.core.xUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.core.xUtils.db.annotation.Column;
import net.fenrezo.core.xUtils.db.annotation.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old core's table database: a row per key, replaced on save, found and deleted by key.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /**
     * The onCreated statement is a unique index on fileKey, which allows at most one row per key.
     */
    @Table(name = "BlockInfo", onCreated = "CREATE UNIQUE INDEX block_key ON BlockInfo(fileKey)")
    public static class BlockInfo {
        @Column(name = "fileKey", isId = true)
        public String fileKey;

        @Column(name = "blockInfoJson")
        public String blockInfoJson;
    }

    @Test
    public void saveReplacesFindsAndDeletesByKey() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        DbManager db = x.getDb(null);
        BlockInfo info = new BlockInfo();
        info.fileKey = "md5_10";
        info.blockInfoJson = "[1]";
        db.saveOrUpdate(info);
        info.blockInfoJson = "[1,2]";
        // Same key md5_10 and new JSON, so the lookup below expects [1,2], not [1].
        db.saveOrUpdate(info);

        assertEquals("[1,2]", db.findById(BlockInfo.class, "md5_10").blockInfoJson);
        // A key never saved comes back as null, not as an exception.
        assertNull(db.findById(BlockInfo.class, "other"));

        db.deleteById(BlockInfo.class, "md5_10");
        assertNull(db.findById(BlockInfo.class, "md5_10"));
    }
}

package net.fenrezo.android.common.login;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test host only: SQLCipher's native library can't load on the JVM, so the account database
 * opens as a plain SQLite database here.
 */
@Implements(DatabaseOpenHelper.class)
public class ShadowEncryptedOpenHelper {
    @RealObject
    private DatabaseOpenHelper mReal;

    @Implementation
    protected Database getEncryptedWritableDb(String password) {
        return mReal.getWritableDb();
    }
}

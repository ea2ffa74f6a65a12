package net.fenrezo.xuelets.app.user.accountsecurity.util;

import android.text.TextUtils;

/**
 * The password rules of the account screens: 6 to 16 characters, letters and digits only, with at
 * least one of each.
 */
public class PassWordEffectiveHelper {
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;

    public static boolean isEffectiveLength(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= MIN_LENGTH && password.length() <= MAX_LENGTH;
    }

    public static boolean isEffectivePassword(String password) {
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+$");
    }
}

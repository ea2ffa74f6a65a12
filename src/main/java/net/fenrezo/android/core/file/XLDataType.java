package net.fenrezo.android.core.file;

/**
 * Where a file or stored value lives: Cache may be cleared by the user, Private stays with the
 * app, Public is the app's external folder that the user can browse, Temp is cleared at start.
 */
public enum XLDataType {
    Cache, Public, Private, Temp
}

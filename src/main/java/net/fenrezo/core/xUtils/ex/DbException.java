package net.fenrezo.core.xUtils.ex;

/**
 * A failed database operation of x.getDb(...), with its cause.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}

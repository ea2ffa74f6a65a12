package net.fenrezo.android.common.login.model;

/**
 * A row of the old login table: a remembered user, its password and head, and auto login.
 */
public class M_Login {
    private String userId;
    private String password;
    private String head;
    private boolean auto;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}

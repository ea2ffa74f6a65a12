package net.fenrezo.android.core.http;

/**
 * The fields every answer carries: state "1" ok, "0" failed, "-1" token expired; the message and
 * error code of a failure; usable, the user's permission. Each RE_ class adds its own fields.
 */
public class RE_Result {

    private static final String STATE_SUCCESS = "1";

    private String state;
    private String message;
    private String errorCode;
    private String usable;

    public RE_Result() {
    }

    public RE_Result(String state, String message, String errorCode) {
        this.state = state;
        this.message = message;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return STATE_SUCCESS.equals(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }
}

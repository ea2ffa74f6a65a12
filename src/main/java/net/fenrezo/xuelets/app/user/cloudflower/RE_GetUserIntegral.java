/*
 * Response model for a user's integral data, holding the balance as a string and the list of
 * tasks; the list getter returns the stored list itself.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserIntegral extends RE_Result implements Serializable {

    private String balIntegral;
    private ArrayList<UserIntegralInfo> integralTasks;

    public String getBalIntegral() {
        return balIntegral;
    }

    public void setBalIntegral(String balIntegral) {
        this.balIntegral = balIntegral;
    }

    public ArrayList<UserIntegralInfo> getIntegralTasks() {
        return integralTasks;
    }

    public void setIntegralTasks(ArrayList<UserIntegralInfo> integralTasks) {
        this.integralTasks = integralTasks;
    }
}

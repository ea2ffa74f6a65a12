/*
 * Server answer holding a user's behaviour tags in two lists of InterestsBean, sports and
 * interests, on top of RE_Result's answer state. An InterestsBean can also be built locally from
 * an id, name and icon through its three-field constructor.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A child's behaviour tags: sports (type "1") and interests (type "2").
 */
public class BehaviorModel extends RE_Result {

    /**
     * Null until set or filled from the answer. The getters return this list itself, so changes
     * made through them show in the model.
     */
    private ArrayList<InterestsBean> sports;
    private ArrayList<InterestsBean> interests;

    public ArrayList<InterestsBean> getSports() {
        return sports;
    }

    public void setSports(ArrayList<InterestsBean> sports) {
        this.sports = sports;
    }

    public ArrayList<InterestsBean> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<InterestsBean> interests) {
        this.interests = interests;
    }

    /**
     * One tag, or a mood; actIcon is an image address, or for a mood the icon's resource id.
     * isDel is "1" for a tag the user has added and may delete.
     */
    public static class InterestsBean implements Serializable {
        /**
         * Serializable, so a tag can be passed in Intents or Bundles along with its fields.
         */
        private String id;
        private String actionName;
        private String actIcon;
        private String userId;
        /**
         * A string flag rather than a boolean; BehaviorRecordAdapter passes it to CommonUtil.isOne
         * to decide the delete mark.
         */
        private String isDel;

        /**
         * Empty constructor, so the bean can be created blank and filled by setters.
         */
        public InterestsBean() {
        }

        /**
         * Sets only id, name and icon; userId and isDel stay null.
         */
        public InterestsBean(String id, String actionName, String actIcon) {
            this.id = id;
            this.actionName = actionName;
            this.actIcon = actIcon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getActIcon() {
            return actIcon;
        }

        public void setActIcon(String actIcon) {
            this.actIcon = actIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }
    }
}

/*
 * Holds a response listing school members. Each member implements IApproveSelectPersonItem, so
 * selection code can read its id, name, role and icon through that interface. Each member also
 * keeps two local flags that the selection code can toggle: selected and enabled.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SchoolMember extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements IApproveSelectPersonItem{

        public String icon;
        public String realName;
        public String userId;

        public int isManager;
        public int charge;

        public String positionId;
        public String subjectName;
        public String positionName;

        /**
         * These flags hold client-side state only and are not among the listed response values.
         * Selected starts false.
         */
        private boolean mIsSelected;

        /**
         * Enabled starts true, so every member can be picked until setEnable(false) is called.
         */
        private boolean mIsEnable = true;
        private static final long serialVersionUID = 2128330931700627525L;

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getUserName() {
            return realName;
        }

        /**
         * The role is reported from positionName; subjectName is not used by any getter.
         */
        @Override
        public String getRole() {
            return positionName;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public boolean isSelected() {
            return mIsSelected;
        }

        @Override
        public void setSelected(boolean isSelected) {
            mIsSelected = isSelected;
        }

        @Override
        public boolean isEnable() {
            return mIsEnable;
        }

        @Override
        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }
    }
}

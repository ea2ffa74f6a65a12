/*
 * Holds education bureau members and exposes each one through IApproveSelectPersonItem, so code
 * written against that interface can read them and toggle their selection.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * <p>
 * 获取教育局成员 mode
 * <p>
 */
public class RE_EduMember extends RE_Result {

    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements IApproveSelectPersonItem {
        private static final long serialVersionUID = 4571289269871125062L;

        public String dutyName;
        public String icon;
        public int orgName;
        public String realName;
        public String userId;

        /**
         * Selection flags sit beside the parsed fields; a new member starts unselected and
         * enabled.
         */
        private boolean mIsSelected;
        private boolean mIsEnable = true;

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getUserName() {
            return realName;
        }

        /**
         * The role reported for a member is its duty name.
         */
        @Override
        public String getRole() {
            return dutyName;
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
        public void setSelected(boolean selected) {
            mIsSelected = selected;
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

/*
 * Holds the approval settings response as one WrapperDTO per approval kind, each listing its
 * approver users. UsersDTO acts as a node for ApproveFlowNodesView through IMode. Its getModeId
 * returns userId, which is the key that ApproveFlowSettingItemEntity compares.
 */
package net.fenrezo.app.oa.model;

import android.support.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

/**
 * <p>
 * 获取审批配置 mode
 * <p>
 */
public class RE_ApproveSetting extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {

        /**
         * Name and icon start non-null, so a freshly built wrapper already has text values.
         */
        public String applyIcon = "";
        public String applyName = "";
        public int applyType;
        public List<UsersDTO> users;


        public static class UsersDTO implements ApproveFlowNodesView.IMode {
            public String icon;
            public String order;
            public String realName = "";
            public String userId = "";

            public UsersDTO() {

            }

            /**
             * Copies icon, name and id from a selected person; order is left null.
             */
            public UsersDTO(IApproveSelectPersonItem approveSelectPersonItem) {
                this.icon = approveSelectPersonItem.getIcon();
                this.realName = approveSelectPersonItem.getUserName();
                this.userId = approveSelectPersonItem.getUserId();
            }

            @Override
            public String getAvatarIcon() {
                return icon;
            }

            @NonNull
            @Override
            public String getName() {
                return realName;
            }

            @Override
            public String getModeId() {
                return userId;
            }
        }
    }

}

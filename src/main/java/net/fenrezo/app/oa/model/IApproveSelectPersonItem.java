/*
 * A person offered for selection: ApproveSelectPersonAdatper shows the icon, name and role, and
 * reads the selected and enabled flags to set its check box.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public interface IApproveSelectPersonItem extends Serializable {
    String getUserId();

    String getUserName();

    String getRole();

    String getIcon();

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isEnable();

    void setEnable(boolean enable);
}

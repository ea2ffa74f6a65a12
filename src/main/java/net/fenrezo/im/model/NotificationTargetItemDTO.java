/*
 * Single selectable target in the picker, a leaf rather than a group. Equality and hash use only
 * objectId, so lists and sets treat entries with the same id as the same target even when name,
 * icon or remark differ.
 */
package net.fenrezo.im.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetItemDTO implements Serializable, ITargetItemModel {
    public String objectId;
    public String name;
    public String icon;
    public String remark;

    @Override
    public String getId() {
        return objectId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        String hash = objectId;
        // A null objectId hashes as the empty string, keeping hashCode consistent for entries with
        // missing ids.
        if (hash == null) {
            hash = "";
        }
        return hash.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NotificationTargetItemDTO)) {
            return false;
        }
        return CommonUtil.equalsIgnoreEmpty(objectId, ((NotificationTargetItemDTO) object).objectId);
    }

    @Override
    public boolean isGroupModel() {
        // false marks this as a leaf that cannot be opened as a group layer.
        return false;
    }
}

/*
 * Models one row of a settings list, tagged by itemType as a normal, title or empty row. compareTo
 * orders bound entries before unbound ones and, within the same bound state, puts title rows
 * first. Sorting therefore groups each section under its title. equals and hashCode use only key
 * and value and ignore isBound, itemType and id.
 */
package net.fenrezo.app.oa.entity;

import android.support.annotation.NonNull;

public class SettingEntity implements Comparable<SettingEntity> {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_EMPTY = 2;

    public String key;
    public String value;
    public boolean isBound;
    public int itemType;
    /**
     * The constructor never sets id, so it stays null until it is assigned.
     */
    public Integer id;

    public SettingEntity(String key, String value, boolean isBound, int itemType) {
        this.key = key;
        this.value = value;
        this.isBound = isBound;
        this.itemType = itemType;
    }

    /**
     * Two non-title rows compare as 0 even when their types differ, so a stable sort such as
     * Collections.sort keeps their existing order. For example, an unbound title sorts after a
     * bound normal row, because isBound is checked before itemType.
     */
    @Override
    public int compareTo(@NonNull SettingEntity another) {
        if (this.isBound == another.isBound) {
            if (this.itemType == another.itemType) {
                return 0;
            } else if (this.itemType == ITEM_TYPE_TITLE) {
                return -1;
            } else if (another.itemType == ITEM_TYPE_TITLE) {
                return 1;
            } else {
                return 0;
            }
        } else if (this.isBound) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SettingEntity that = (SettingEntity) obj;

        if (key != null ? !key.equals(that.key) : that.key != null) {
            return false;
        }
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}

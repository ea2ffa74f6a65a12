package net.fenrezo.android.common.model;

import java.io.Serializable;

/**
 * Base of the list items whose lists show an empty-state row in their place when they have none.
 */
public class M_EmptyHolderFeature implements Serializable {

    private boolean isDataEmpty;

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public void setIsDataEmpty(boolean isDataEmpty) {
        this.isDataEmpty = isDataEmpty;
    }
}

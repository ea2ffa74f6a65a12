/*
 * Reports an interaction from a personal space info list, such as focus change, item click,
 * right-title click or join request. The type field picks one of the four codes, and the other
 * fields give its subject: a space, a title type, or where the space list came from. Each
 * constructor fills only part of that set, so a receiver should read only the fields that fit the
 * type it gets.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoItemEvent {
    public static final int ON_FOUCS_STATUS_CHANGE = 1;
    public static final int ON_ITEM_CLICK = 2;
    public static final int ON_RIGHT_TITLE_CLICK = 3;
    public static final int ON_APPLY_JOIN = 4;

    private int type;
    private SpaceInfo mSpaceInfo;
    private PersonalSpaceInfoView.SpaceFromType fromType;
    private int titleType;

    /**
     * Item form: carries the space itself, and titleType stays 0.
     */
    public PersonalSpaceInfoItemEvent(int type, SpaceInfo spaceInfo, PersonalSpaceInfoView.SpaceFromType spaceFromType) {
        this.type = type;
        mSpaceInfo = spaceInfo;
        fromType = spaceFromType;
    }

    /**
     * Title form: carries a title type in place of a space, so getSpaceInfo returns null.
     */
    public PersonalSpaceInfoItemEvent(int type, int titleType, PersonalSpaceInfoView.SpaceFromType spaceFromType) {
        this.type = type;
        this.titleType = titleType;
        fromType = spaceFromType;
    }

    /**
     * Shortest form: spaceInfo and fromType both stay null, so receivers must not assume a source
     * type is present.
     */
    public PersonalSpaceInfoItemEvent(int type, int titleType) {
        this.type = type;
        this.titleType = titleType;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public SpaceInfo getSpaceInfo() {
        return mSpaceInfo;
    }

    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PersonalSpaceInfoView.SpaceFromType getFromType() {
        return fromType;
    }

    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        this.fromType = fromType;
    }
}

/*
 * Row model for a filter list. One constructor copies id and name from a guidance filter item and
 * leaves the row unchecked; the others set only a type, or a type and a title.
 */
package net.fenrezo.space.model;

import net.fenrezo.space.model.re.RE_GuidanceFilter;

public class IdNameModel {
    public String id;
    public String name;
    public String title;
    public boolean isCheck;
    public int type;


    public IdNameModel(RE_GuidanceFilter.WrapperBean.GuidanceFilterItemDTO itemDTO, int type) {
        this.id = itemDTO.filterId;
        this.name = itemDTO.filterName;
        this.isCheck = false;
        this.type = type;
    }

    public IdNameModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public IdNameModel(int type) {
        this.type = type;
    }
}

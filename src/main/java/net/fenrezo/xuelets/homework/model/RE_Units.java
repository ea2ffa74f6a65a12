/*
 * Result model whose wrapper lists units, each with a name, a type and an id.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Units extends RE_Result {


    public List<UnitDTO> wrapper;

    public static class UnitDTO {

        /**
         * unitName : General Revision
         * unitType : 0
         * unitId : aa019fb375
         */
        public String unitName;
        public String unitType;
        public String unitId;

        @Override
        public String toString() {
            // Shows the unit name and may be null.
            return this.unitName;
        }
    }


}

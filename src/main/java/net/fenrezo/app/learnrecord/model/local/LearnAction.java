/*
 * Adapts two lists, function items and interacting people, into index-based lookups for display,
 * passing base type 0 to the LearnRecordBaseModel constructor. Function lookups go through
 * haveFunctionDTO and getHpBottomFunctionDTO and return null when out of range, while the person
 * lookups return an empty string instead.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.model.dto.HpBottomFunctionDTO;
import net.fenrezo.app.learnrecord.model.dto.HpBottomInteractDTO;

public class LearnAction extends LearnRecordBaseModel {

    private List<? extends HpBottomFunctionDTO> mHpBottomFunctionDTOs;
    private List<? extends HpBottomInteractDTO> mHpBottomInteractDTOs;

    public LearnAction(List<? extends HpBottomFunctionDTO> hpBottomFunctionDTOs, List<? extends HpBottomInteractDTO> hpBottomInteractDTOs) {
        super(0);
        mHpBottomFunctionDTOs = hpBottomFunctionDTOs;
        mHpBottomInteractDTOs = hpBottomInteractDTOs;
    }

    public String actionDetailLeft(int index) {
        HpBottomFunctionDTO item = getHpBottomFunctionDTO(index);
        return item == null ? null : item.getFunctionName();
    }

    public String actionDetailRight(int index) {
        HpBottomFunctionDTO item = getHpBottomFunctionDTO(index);
        return item == null ? null : item.getFunctionDesc();
    }

    public HpBottomFunctionDTO getHpBottomFunctionDTO(int index) {
        if (haveFunctionDTO(index)) {
            return mHpBottomFunctionDTOs.get(index);
        }
        return null;
    }

    /**
     * True only when the list is non-empty per CommonUtil.isEmpty and longer than index; with 3
     * items, index 2 passes and index 3 fails. Callers must pass a non-negative index, because -1
     * also passes the size check.
     */
    public boolean haveFunctionDTO(int index) {
        return !CommonUtil.isEmpty(mHpBottomFunctionDTOs)
                && mHpBottomFunctionDTOs.size() > index;
    }

    public int functionCount() {
        return CommonUtil.isEmpty(mHpBottomFunctionDTOs) ? 0 : mHpBottomFunctionDTOs.size();
    }

    /**
     * Checks null and size directly instead of using CommonUtil.isEmpty; an empty list still
     * yields "" because size 0 is never greater than a non-negative index.
     */
    public String getHeadUrl(int index) {
        if (mHpBottomInteractDTOs != null && mHpBottomInteractDTOs.size() > index) {
            return mHpBottomInteractDTOs.get(index).getAvatar();
        }
        return "";
    }

    public String getName(int index) {
        if (mHpBottomInteractDTOs != null && mHpBottomInteractDTOs.size() > index) {
            return mHpBottomInteractDTOs.get(index).getUserName();
        }
        return "";
    }

    /**
     * Returns 0 for a null or empty list, so loops bounded by it never touch an absent list.
     */
    public int getPersonSize() {
        return CommonUtil.isEmpty(mHpBottomInteractDTOs) ? 0 : mHpBottomInteractDTOs.size();
    }
}

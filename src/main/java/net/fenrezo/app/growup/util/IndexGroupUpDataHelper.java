/*
 * Holds the in-memory list of grow records for an index page, together with a timeline cursor and
 * a list of key/value options. Loading more appends a page and moves the cursor to the createTime
 * of the last record held. Refreshing replaces the whole list and does the same, while refresh()
 * alone resets the cursor to -1. Records are matched by id for in-place update and removal, and
 * the month label comes from the first record, or from the cursor when the list is empty.
 */
package net.fenrezo.app.growup.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.model.GrowRecordDTO;

public class IndexGroupUpDataHelper {

    private List<KeyValuePair> optionList = new ArrayList<>();

    public List<KeyValuePair> getOptionList() {
        return optionList;
    }

    /**
     * Empties and refills the same list object instead of swapping the reference, so a list
     * obtained earlier from getOptionList shows the new options; returns that shared list.
     */
    public List<KeyValuePair> setOptionList(ArrayList<KeyValuePair> optionList) {
        if (!CommonUtil.isEmpty(this.optionList)) {
            this.optionList.clear();
        }
        this.optionList.addAll(optionList);
        return this.optionList;
    }

    private List<GrowRecordDTO> mGrowRecordDTOs = new ArrayList<>();

    public List<GrowRecordDTO> getGrowRecordDTOs() {
        return mGrowRecordDTOs;
    }

    /**
     * -1 means no cursor yet; otherwise it is the createTime of the last record held.
     */
    private long mTimeLine = -1;

    public void loadMoreGrowComplete(List<GrowRecordDTO> growRecordDTOs) {
        // A null or empty page leaves both the records and the cursor unchanged.
        if (CommonUtil.isEmpty(growRecordDTOs)) {
            return;
        }
        mGrowRecordDTOs.addAll(growRecordDTOs);

        if (mGrowRecordDTOs.size() > 0) {
            mTimeLine = mGrowRecordDTOs.get(mGrowRecordDTOs.size() - 1).createTime;
        }
    }

    public void refresh() {
        mTimeLine = -1;
    }

    /**
     * The cursor only moves when the new list is non-empty, so an empty refresh clears the records
     * but keeps the previous cursor, for example -1 after refresh().
     */
    public void refreshComplete(List<GrowRecordDTO> growRecordDTOs) {
        mGrowRecordDTOs.clear();
        if (!CommonUtil.isEmpty(growRecordDTOs)) {
            mGrowRecordDTOs.addAll(growRecordDTOs);
        }
        if (mGrowRecordDTOs.size() > 0) {
            mTimeLine = mGrowRecordDTOs.get(mGrowRecordDTOs.size() - 1).createTime;
        }
    }

    public boolean isHaveGrowRecord() {
        return !CommonUtil.isEmpty(mGrowRecordDTOs);
    }

    public String getMonthText() {

        Calendar calendar = Calendar.getInstance();

        if (!CommonUtil.isEmpty(mGrowRecordDTOs)) {
            calendar.setTimeInMillis(mGrowRecordDTOs.get(0).createTime);
        } else {
            calendar.setTimeInMillis(mTimeLine);
        }

        // Calendar.MONTH counts from 0, so January gives 0 + 1 and formats as "1月".
        return String.format("%d月", calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 根据id 删除对应的记录
     */
    public void removeGrowRecordById(String id) {
        int index = getIndex(id);
        if (index == -1) {
            return;
        }
        mGrowRecordDTOs.remove(index);
    }

    public void setTimeLine(long timeLine) {
        mTimeLine = timeLine;
    }

    public long getTimeLine() {
        return mTimeLine;
    }

    public void updateGrowRecordById(GrowRecordDTO growRecordDTO) {
        if (growRecordDTO == null) {
            return;
        }

        int index = getIndex(growRecordDTO.id);

        if (index == -1) {
            return;
        }

        mGrowRecordDTOs.set(index, growRecordDTO);
    }

    /**
     * Returns the position of the first record whose id equals the given id, or -1 when the list
     * is empty or nothing matches.
     */
    private int getIndex(String id) {
        if (CommonUtil.isEmpty(mGrowRecordDTOs)) {
            return -1;
        }

        for (final GrowRecordDTO growRecordDTO : mGrowRecordDTOs) {
            if (!id.equals(growRecordDTO.id)) {
                continue;
            }

            return mGrowRecordDTOs.indexOf(growRecordDTO);
        }
        return -1;
    }

}

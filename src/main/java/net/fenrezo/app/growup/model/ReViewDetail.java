/*
 * Response model on top of RE_Result that holds a list of GrowUpQuestionInfoDTO entries, stored
 * and returned as given by a plain getter and setter.
 */
package net.fenrezo.app.growup.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReViewDetail extends RE_Result {
    private List<GrowUpQuestionInfoDTO> questInfoDTOs;

    public List<GrowUpQuestionInfoDTO> getQuestInfoDTOs() {
        return questInfoDTOs;
    }

    public void setQuestInfoDTOs(List<GrowUpQuestionInfoDTO> questInfoDTOs) {
        this.questInfoDTOs = questInfoDTOs;
    }
}

/*
 * A result type extending RE_Result whose wrapper holds award entries and an int count, and can
 * turn those entries into UserSignDTO cards.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeAwardList extends RE_Result {
    public RE_ChallengeAwardList.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<RE_FirstAward.AwardListBean> awardList;
        public int itgNum;

        /** The awards as reward cards: icon, count and the award's words. */
        public List<UserSignDTO> toUserSignList() {
            // A new list each call, so changing it leaves awardList untouched.
            List<UserSignDTO> list = new ArrayList<>();
            // No awards gives an empty list rather than null; each element of awardList must be
            // non-null, since its fields are read directly.
            if (awardList == null) {
                return list;
            }
            for (RE_FirstAward.AwardListBean award : awardList) {
                UserSignDTO dto = new UserSignDTO();
                dto.rewardIcon = award.icon;
                // Turns the int into text, e.g. 3 becomes "3".
                dto.rewardNumber = String.valueOf(award.number);
                dto.content = award.contents;
                list.add(dto);
            }
            return list;
        }
    }
}

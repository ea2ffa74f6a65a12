package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The months the cloud detail can be filtered by, newest first: month is the key ("2024-05"),
 * monthString its label.
 */
public class RE_FilterMonthList extends RE_Result {
    public List<MonthDTO> wrapper;

    public static class MonthDTO {
        public String month;
        public String monthString;
    }
}

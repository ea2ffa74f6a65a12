/*
 * A result type whose wrapper holds an ArrayList of ReceiveRecordDTO rows, each naming a user, an
 * award and a time.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveRecord extends RE_Result {
    public RE_ReceiveRecord.Wrapper wrapper;

    public static class Wrapper implements Serializable {
        public ArrayList<ReceiveRecordDTO> rows;
    }
}

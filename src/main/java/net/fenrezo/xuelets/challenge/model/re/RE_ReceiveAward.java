/*
 * Carries whether an award was received and the award itself as an AccAwardDTO.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveAward extends RE_Result implements Serializable {
    public boolean received;
    public AccAwardDTO accAwardDTO;
}

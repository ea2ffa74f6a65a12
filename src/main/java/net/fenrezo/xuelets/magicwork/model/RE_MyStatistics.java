/*
 * Extends RE_Result with a single M_MyStatistics value, read and written through its getter and
 * setter.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyStatistics extends RE_Result {

	public M_MyStatistics getMyStatistics() {
		return myStatistics;
	}
	public void setMyStatistics(M_MyStatistics myStatistics) {
		this.myStatistics = myStatistics;
	}
	private M_MyStatistics myStatistics;

}

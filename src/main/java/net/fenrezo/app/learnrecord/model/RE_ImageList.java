/*
 * A result type whose wrapper is a list of ImageDTO entries.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImageList extends RE_Result {
    public java.util.List<ImageDTO> wrapper;
}

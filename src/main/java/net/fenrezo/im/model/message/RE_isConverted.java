package net.fenrezo.im.model.message;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of upload/existconvertfile: whether the converted copy of an uploaded file exists.
 */
public class RE_isConverted extends RE_Result {
}

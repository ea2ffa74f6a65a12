/*
 * Serializable choice of send type with its description, plus optional grade and subject
 * selections that may be null.
 */
package net.fenrezo.im.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class NotificationSendTypeDTO implements Serializable {
    public int mType;
    public String mDesc;

    @Nullable
    public List<RE_UserAuthority.GradeDTO> mSelectedGrades;
    @Nullable
    public List<RE_UserAuthority.SubjectDTO> mSelectedSubjects;
}

/*
 * A serializable class entry with ids, grade, class text, a score as text and three int score
 * counts, which also acts as a SmartCompetRealTeaAdapter visitor.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import java.io.Serializable;

public class SmartCompetTeaClassBean implements Serializable, SmartCompetRealTeaAdapter.IVisitor {
    public String classId;
    public String grade;
    public String subjectId;
    public int unclaimedScore;
    public String classInfo;
    public String score;
    public int receivedScore;
    public int invalidScore;

    @Override
    public int getItemType(SmartCompetRealTeaAdapter.IHandle handle) {
        return handle.getItemType(this);
    }

    @Override
    public void convert(SmartCompetRealTeaAdapter.IHandle handle, XLBaseViewHolder viewHolder) {
        // Hands itself back to the handle, so binding for a class entry lives in the handle's
        // convertItem for this type.
        handle.convertItem(viewHolder, this);
    }
}

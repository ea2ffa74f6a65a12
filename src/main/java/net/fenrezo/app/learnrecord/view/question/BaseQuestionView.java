/*
 * Abstract base for question views. Its constructor calls initView so each subclass can build its
 * own layout. Callers then fill the view with bindData, passing the total time, the answer string
 * and the question data.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.learnrecord.model.QuestDTOBean;

public abstract class BaseQuestionView extends LinearLayout {
    public BaseQuestionView(Context context) {
        this(context,null);
    }

    public BaseQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This call runs before the subclass's field initializers, so an initView override cannot
        // rely on its own class's initialized fields.
        initView(context,attrs);
    }
    public abstract void initView(Context context, AttributeSet attrs);

    public abstract void bindData(String sumTime, String answer, QuestDTOBean questDTOBean);//sumTime-总用时
}

/*
 * Base for question views: the constructor calls the abstract initView right after LinearLayout
 * setup, so view building happens before any subclass constructor body or field initializer runs,
 * and bindData later fills the built views.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public abstract class BaseQuestionView extends LinearLayout {


    public BaseQuestionView(Context context) {
        this(context, null);
    }

    public BaseQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public abstract void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean);

}

/*
 * Immutable event pairing an operation type string with the textbook it applies to; both fields
 * are set once in the constructor and only read afterwards.
 */
package net.fenrezo.xuelets.app.user.userinit.event;

import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

/**
 * A textbook's menu choice (UserInitSubjectAdapter.SELECT or DELETE) in the setup.
 */
public class UserInitOperateEvent {
    private final String mType;
    private final InitSubjectModel mInitSubjectModel;

    public UserInitOperateEvent(String type, InitSubjectModel initSubjectModel) {
        mType = type;
        mInitSubjectModel = initSubjectModel;
    }

    public String getType() {
        return mType;
    }

    public InitSubjectModel getInitSubjectModel() {
        return mInitSubjectModel;
    }
}

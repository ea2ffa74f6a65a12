/*
 * Contract for a learn-record index view: bindData receives a LearnRecordBaseModel, and updateUI
 * refreshes the display.
 */
package net.fenrezo.app.learnrecord.imp;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public interface LearnRecordIndexViewImp {
    /**
     * 绑定相关数据
     */
    void bindData(LearnRecordBaseModel learnRecordBaseModel);

    /**
     * 更新UI
     */
    void updateUI();
}

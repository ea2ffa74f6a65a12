/*
 * Wrapper holding a list of SmartProgressModel in one public field; the no-argument constructor
 * leaves that field null.
 */
package net.fenrezo.xuelets.homework.view.smartProress;

import java.util.List;

public class SmartProgressModelList {

    public List<SmartProgressModel> mSmartProgressModels;


    public SmartProgressModelList(){}

    public SmartProgressModelList(List<SmartProgressModel> mSmartProgressModels){
        this.mSmartProgressModels = mSmartProgressModels;
    }

}

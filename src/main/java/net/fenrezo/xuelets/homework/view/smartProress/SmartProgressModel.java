/*
 * Data holder for one progress row: two progress values, three titles and a warning flag, all read
 * by ItemSmartProgressBar.bindData.
 */
package net.fenrezo.xuelets.homework.view.smartProress;

public class SmartProgressModel {

    /**
     * Drives the right bar, while secondProgress drives the left bar; both are cast to int when
     * shown.
     */
    public float progress;
    public float secondProgress;
    public String title1;
    public String title2;
    public String title3;

    public boolean waringFlag;

    //全参
    public SmartProgressModel(float progress, float secondProgress, String title1, String title2, String title3, boolean waringFlag) {
        // The five-argument constructor leaves waringFlag false, so only this constructor can set
        // it.
        this(progress,secondProgress,title1,title2,title3);
        this.waringFlag = waringFlag;
    }
    //无waring flag
    public SmartProgressModel(float progress, float secondProgress, String title1, String title2, String title3) {
        this.progress = progress;
        this.secondProgress = secondProgress;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
    }

    //默认构造函数
    public SmartProgressModel() {
    }


}

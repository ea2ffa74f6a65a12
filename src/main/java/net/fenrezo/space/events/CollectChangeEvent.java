/*
 * Reports that the collect state of one post changed, as a flag and as the matching status string.
 */
package net.fenrezo.space.events;

public class CollectChangeEvent {
    public final String postId;
    private boolean isCancelCollect;
    private String collectStatus = "1";

    public CollectChangeEvent(String postId) {
        this.postId = postId;
    }

    /**
     * Keeps the two fields in step: true gives "0" and false gives "1". The initial "1" already
     * matches the flag's false default.
     */
    public void setCancelCollect(boolean isCancelCollect){
        this.isCancelCollect = isCancelCollect;
        if(isCancelCollect){
            collectStatus = "0";
        }else{
            collectStatus = "1";
        }
    }

    public boolean isCancelCollect(){
        return isCancelCollect;
    }

    public String getCollectStatus(){
        return collectStatus;
    }


}

/*
 * Holds the questions of a homework: a work type code, the questions to assign and the classes
 * linked through sync entries. All three fields are private and reached only through getter and
 * setter pairs. The getters hand back the stored references, so a change made to a returned list
 * alters this reply for every later reader.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetQuestions extends RE_Result {

    /**
     * workType : 2
     * questions : [{"itemId":"9c4fa170d9184033b777aa6c523ed6aa","itemName":null,"itemType":null,"documentId":"544399c82f55443a8f24cd3596f1335d","documentName":null,"itemCode":null,"itemContent":"习1-1第1大题 依次为","itemFiles":[{"resourceId":"b2566f057e8d4f3a9d02fef0e9dd010b","resourceTitle":"tm_154780343373619.$06","resourceUrl":"files/tm_154780343373619.$06","resourceSize":0,"resourceType":"0"}],"children":[],"isSelect":false,"examCount":null,"answers":[{"answerId":"027e5137d71d431bb0f95806659c2955","itemId":"9c4fa170d9184033b777aa6c523ed6aa","itemType":"1","content":"A","isCorrect":1,"creatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","createTime":"1548075947029","updatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","updateTime":"1548075947053","qGroupId":"bf1eac93d479489bb0cbcd8988232994","qGroupItemId":"9c4fa170d9184033b777aa6c523ed6aa","solutionContent":"a","solutionFiles":[{"resourceId":"655d8ff47ce14b36a1ec6af02c4ea06a","resourceTitle":"tm_154780343494769.$134","resourceUrl":"files/tm_154780343494769.$134","resourceSize":0,"resourceType":"0"}],"solutionFileIds":"655d8ff47ce14b36a1ec6af02c4ea06a","itemCount":null,"correctCount":null,"wrongCount":null,"answerSort":1,"summary":null,"indexName":"A","no":null,"isAnswewr":0,"blankItemCode":null,"answerLength":null,"isChoosen":false,"isSelect":false,"selectNum":0},{"answerId":"11d1554fbe914070a63d9a3f04c76fba","itemId":"9c4fa170d9184033b777aa6c523ed6aa","itemType":"1","content":"B","isCorrect":0,"creatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","createTime":"1548075947030","updatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","updateTime":"1548075947054","qGroupId":"bf1eac93d479489bb0cbcd8988232994","qGroupItemId":"9c4fa170d9184033b777aa6c523ed6aa","solutionContent":"1","solutionFiles":[{"resourceId":"2ea7d0b1bbe64ef9a566ffab1af0fb90","resourceTitle":"tm_154780343522682.$75","resourceUrl":"files/tm_154780343522682.$75","resourceSize":0,"resourceType":"0"}],"solutionFileIds":"2ea7d0b1bbe64ef9a566ffab1af0fb90","itemCount":null,"correctCount":null,"wrongCount":null,"answerSort":2,"summary":null,"indexName":"B","no":null,"isAnswewr":0,"blankItemCode":null,"answerLength":null,"isChoosen":false,"isSelect":false,"selectNum":0},{"answerId":"78f93d153d1f4774a1fb228ffa8b7094","itemId":"9c4fa170d9184033b777aa6c523ed6aa","itemType":"1","content":"C","isCorrect":0,"creatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","createTime":"1548075947030","updatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","updateTime":"1548075947054","qGroupId":"bf1eac93d479489bb0cbcd8988232994","qGroupItemId":"9c4fa170d9184033b777aa6c523ed6aa","solutionContent":"cc","solutionFiles":[{"resourceId":"7f19aba7941348369e47b166424db974","resourceTitle":"tm_154780343551192.$130","resourceUrl":"files/tm_154780343551192.$130","resourceSize":0,"resourceType":"0"}],"solutionFileIds":"7f19aba7941348369e47b166424db974","itemCount":null,"correctCount":null,"wrongCount":null,"answerSort":3,"summary":null,"indexName":"C","no":null,"isAnswewr":0,"blankItemCode":null,"answerLength":null,"isChoosen":false,"isSelect":false,"selectNum":0},{"answerId":"72bfa702e8d8400890edac5b6176ea10","itemId":"9c4fa170d9184033b777aa6c523ed6aa","itemType":"1","content":"D","isCorrect":0,"creatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","createTime":"1548075947030","updatorId":"1e6a3c24482b4941ae3aeac7c6adc01e","updateTime":"1548075947054","qGroupId":"bf1eac93d479489bb0cbcd8988232994","qGroupItemId":"9c4fa170d9184033b777aa6c523ed6aa","solutionContent":"ee","solutionFiles":[{"resourceId":"240eda9bcc284a738a1a306023347d1e","resourceTitle":"tm_154780343691799.$91","resourceUrl":"files/tm_154780343691799.$91","resourceSize":0,"resourceType":"0"}],"solutionFileIds":"240eda9bcc284a738a1a306023347d1e","itemCount":null,"correctCount":null,"wrongCount":null,"answerSort":4,"summary":null,"indexName":"D","no":null,"isAnswewr":0,"blankItemCode":null,"answerLength":null,"isChoosen":false,"isSelect":false,"selectNum":0}],"assessmentDimension":null,"abilities":null}]
     * syncClassInfos : [{"classId":"dabfa37f84764c8fb0d0696f80b53f53","className":"一(6)班"}]
     */

    private String workType;
    /**
     * Each question carries its own answers, files and child questions, as the sample shows. The
     * list keeps the order of the reply.
     */
    private List<M_AssignHomeWorkQuestion> questions;
    /**
     * Class id and class name pairs, one per entry.
     */
    private List<M_SyncClassInfo> syncClassInfos;

    /**
     * workType is a String even though the sample value looks numeric, so compare it as text with
     * equals, never with ==.
     */
    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * Returns the live list, not a copy. A caller that sorts or filters it changes what every
     * later caller sees.
     */
    public List<M_AssignHomeWorkQuestion> getQuestions() {
        return questions;
    }

    /**
     * Stores the given reference as it is. A null argument is kept and comes back from
     * getQuestions.
     */
    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Returns the stored list itself, so edits to it reach this reply.
     */
    public List<M_SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    /**
     * Keeps the caller's list by reference. Later changes the caller makes to that list show
     * through getSyncClassInfos.
     */
    public void setSyncClassInfos(List<M_SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }
}

/*
 * Carries the parsed response of an intelligent question request: the RE_Result base fields plus
 * counts, time spent, a hint message, question ids, nested question entries and tags. All fields
 * are public and have no checks, so any of them may be null.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class IntelligentQuestionDTO extends RE_Result {

    public int queCount;
    public int costTime;
    public ArrayList<String> queId;
    public String tipMessage;
    public List<QuestionsDTO> questions;
    public List<TagDTO> tags;

    public static class QuestionsDTO {

        public String itemClass;
        public String queId;
        public String queType;
        public String bankType;
        public String wrappedQueId;
        public String sort;
        /**
         * A list of integer codes, held apart from the single queType string above.
         */
        public List<Integer> targetQueType;

    }

    public static class TagDTO {

        public String id;
        public String name;
    }
}

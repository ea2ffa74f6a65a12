package net.fenrezo.greendao.entity;

/**
 * The best score of a word practised by speaking, by account and word ("user_word").
 */
public class NormalEnglishWordsScore {

    public String id;
    public int maxScore;

    public NormalEnglishWordsScore() {
    }

    public NormalEnglishWordsScore(String id, int maxScore) {
        this.id = id;
        this.maxScore = maxScore;
    }
}

package net.fenrezo.app.learnrecord.model;

public class LearnQuestionParam2 { // gen2
}

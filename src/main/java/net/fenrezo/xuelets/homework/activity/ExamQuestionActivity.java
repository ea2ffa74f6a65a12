package net.fenrezo.xuelets.homework.activity;

public class ExamQuestionActivity {
}

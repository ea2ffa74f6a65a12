package net.fenrezo.xuelets.homework.view;

public class HomeworkGapView {
}

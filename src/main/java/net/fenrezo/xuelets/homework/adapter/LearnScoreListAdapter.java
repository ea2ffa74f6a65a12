package net.fenrezo.xuelets.homework.adapter;

public class LearnScoreListAdapter {
}

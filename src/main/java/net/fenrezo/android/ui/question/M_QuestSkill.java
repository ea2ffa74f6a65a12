package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * 题目关联的能力项
 */
public class M_QuestSkill implements Serializable {
}

package net.fenrezo.xuelets.exam.event;

import java.io.Serializable;
import java.util.List;

public class ExamSwitchQuesEvent implements Serializable {
}

package net.fenrezo.xuelets.qualitywork.interfaces;

import java.io.Serializable;
import java.util.List;

public interface IQualityQuestionView {
}

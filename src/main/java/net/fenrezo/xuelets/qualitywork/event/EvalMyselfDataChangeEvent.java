package net.fenrezo.xuelets.qualitywork.event;

import java.io.Serializable;
import java.util.List;

public class EvalMyselfDataChangeEvent implements Serializable {
}

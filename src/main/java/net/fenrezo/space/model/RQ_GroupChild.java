package net.fenrezo.space.model;

import java.io.Serializable;

public class RQ_GroupChild implements Serializable {
}

package net.fenrezo.space.model;

import java.io.Serializable;

public class CirclePostFileBean implements Serializable {
}

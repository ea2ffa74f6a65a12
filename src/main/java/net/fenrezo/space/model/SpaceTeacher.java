package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceTeacher implements Serializable {
}

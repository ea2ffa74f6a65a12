package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

/** The recorded tape of a homework (M_WorkInfos.tapeFile); nothing in the part reads its members. */
public class M_TapeFile implements Serializable {
}

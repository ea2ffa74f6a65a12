package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class ReviewPoint implements Serializable {
    public String heat;
    public String learnedPoint;
    public boolean isPlay;
    public boolean isNowTerm;
}

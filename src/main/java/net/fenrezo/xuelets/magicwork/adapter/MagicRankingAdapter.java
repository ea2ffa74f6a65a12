package net.fenrezo.xuelets.magicwork.adapter;

import java.io.Serializable;

public class MagicRankingAdapter implements Serializable {
}

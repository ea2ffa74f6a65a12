package net.fenrezo.xuelets.magicwork.adapter;

import java.io.Serializable;

public class MagicPrcDetailInfoAdapter implements Serializable {
}

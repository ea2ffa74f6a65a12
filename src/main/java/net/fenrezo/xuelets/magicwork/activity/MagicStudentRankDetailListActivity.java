package net.fenrezo.xuelets.magicwork.activity;

import java.io.Serializable;

public class MagicStudentRankDetailListActivity implements Serializable {
}

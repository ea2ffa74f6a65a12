package net.fenrezo.xuelets.challenge.util;

import java.io.Serializable;

public class DateUtil implements Serializable {
}

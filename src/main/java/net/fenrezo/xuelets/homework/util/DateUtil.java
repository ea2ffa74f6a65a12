package net.fenrezo.xuelets.homework.util;

public class DateUtil {
}

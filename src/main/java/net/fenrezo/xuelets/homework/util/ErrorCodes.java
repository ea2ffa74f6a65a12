/*
 * Holds two String code constants, so checks against them compare text with equals, not ints.
 */
package net.fenrezo.xuelets.homework.util;

public class ErrorCodes {
    public static final String EXAM_PAPER_NOT_EXIST = "108";

    public static final String SMART_WORK_FINISHED = "1";
}

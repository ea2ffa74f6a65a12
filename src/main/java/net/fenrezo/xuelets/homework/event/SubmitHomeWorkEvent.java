package net.fenrezo.xuelets.homework.event;

/** Posted on the Rx bus when the student submitted a homework: its question lists reload. */
public class SubmitHomeWorkEvent {
}

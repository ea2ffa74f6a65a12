package net.fenrezo.xuelets.homework.event;

/** Posted when a homework was assigned: the teacher's work list reloads. */
public class AssignHomeWorkEvent {
}

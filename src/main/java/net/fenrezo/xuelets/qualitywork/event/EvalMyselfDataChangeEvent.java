package net.fenrezo.xuelets.qualitywork.event;

/**
 * The items of the self/parent evaluation were reloaded or filtered: the pages show them again.
 */
public class EvalMyselfDataChangeEvent {
}

package net.fenrezo.app.growup.constant;

/**
 * Holds constants for the growth module; it currently declares none.
 */
public class GrowUpConstant {
}

package net.fenrezo.app.growup.model;

/**
 * A row of the health record list.
 */
public class HealthRecord {
}

/*
 * A model class whose body declares no fields or methods at all.
 */
package net.fenrezo.xuelets.homework.model;

public class M_SyncClassInfo {
}

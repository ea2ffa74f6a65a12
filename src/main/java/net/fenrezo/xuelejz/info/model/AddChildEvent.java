/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package net.fenrezo.xuelejz.info.model;

public class AddChildEvent {
}

package net.fenrezo.im.util.notification.target;

/**
 * Something a notice can be sent to: a single person or school, or a whole group.
 */
public interface ITargetItemModel {
    String getId();

    String getName();

    String getIcon();

    boolean isGroupModel();
}
